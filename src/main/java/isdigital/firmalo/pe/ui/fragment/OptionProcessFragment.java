package isdigital.firmalo.pe.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;
import isdigital.firmalo.pe.util.Tools;
import isdigital.firmalo.pe.util.XXPermisosUtils;

public class OptionProcessFragment extends Fragment {

    private MaterialButton OptionProcessButton1;
    private MaterialButton OptionProcessButton2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_options_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
        // This runs on every view creation, including each return to this screen, so flags, tokens
        // and the process type are reset.
        PreferencesManager.getInstance().clear();
        events();
        FirebaseUtil.log("Inicializando vista de opciones");
    }

    /**
     * The host must be MainActivity for the cast, and the view must already exist, because
     * getView() is used here.
     */
    private void initialize(){
        ((MainActivity)getActivity()).hideBackButtonToolbar();
        OptionProcessButton1 = getView().findViewById(R.id.OptionProcessButton1);
        OptionProcessButton1.setText(Preferencias.getOptionProcessButton1());

        OptionProcessButton2 = getView().findViewById(R.id.OptionProcessButton2);
        OptionProcessButton2.setText(Preferencias.getOptionProcessButton2());
    }

    private void events(){
        OptionProcessButton1.setOnClickListener(v -> {
            XXPermisosUtils.todosLosPermisos(requireActivity(), (permissions, allPermissionsGranted) -> {
                if (allPermissionsGranted) {
                    PreferencesManager.getInstance().setAllPermissionsEnabled(true);
                    // Process type 2 goes with the login screen, and type 1 goes with the scan
                    // start screen below.
                    PreferencesManager.getInstance().setTipoProceso(2);
                    App.goFragmentLogin(getActivity(), null);
                }else{
                    PreferencesManager.getInstance().setAllPermissionsEnabled(false);
                    // The stored grant flag stays false until the user chooses again after
                    // changing settings.
                    goToConfig();
                }
            });
        });

        OptionProcessButton2.setOnClickListener(v -> {
            XXPermisosUtils.todosLosPermisos(requireActivity(), (permissions, allPermissionsGranted) -> {
                if (allPermissionsGranted) {
                    PreferencesManager.getInstance().setAllPermissionsEnabled(true);
                    PreferencesManager.getInstance().setTipoProceso(1);
                    App.goFragmentScanInit(getActivity(), null);
                }else{
                    PreferencesManager.getInstance().setAllPermissionsEnabled(false);
                    goToConfig();
                }
            });

        });
    }


    private void goToConfig(){
        // the flags were cleared with the rest of the preferences: record the current grants first
        ((MainActivity)getActivity()).onResultado();
        // Each missing permission adds a "- name \n" line. For example, missing camera and
        // read/write gives two lines, in the fixed order location, camera, read/write.
        String mensajePermiso = "";

        if (!PreferencesManager.getInstance().getLocationPermission()){
            mensajePermiso = mensajePermiso + "- Localización \n";
        }

        if (!PreferencesManager.getInstance().getCameraPermission()){
            mensajePermiso = mensajePermiso + "- Camara \n";
        }

        if (!PreferencesManager.getInstance().getReadWritePermission()){
            mensajePermiso = mensajePermiso + "- Lectura y Escritura \n";
        }


        DialogUtils.dialogoPositivoNegativoCon2Cuerpos(
                requireContext(),
                false,
                Preferencias.getOptionProcessPermissionsDialogTittle(),
                Preferencias.getOptionProcessPermissionsDialogButtonAceptar(),
                Preferencias.getOptionProcessPermissionsDialogButtonCancel(),
                 Preferencias.getOptionProcessPermissionsDialogBody(),
                mensajePermiso,
                v -> {
                    DialogUtils.cerrarDialog();
                    // Accept closes the dialog and opens the app's settings page; cancel only
                    // closes the dialog.
                    Tools.goToSettingsApp(requireActivity());
                },
                v -> DialogUtils.cerrarDialog()
        );
    }
}
