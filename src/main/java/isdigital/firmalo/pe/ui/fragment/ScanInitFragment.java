/*
 * Starts the QR flow. On creation it asks MainActivity, in order, to obtain measurements, record
 * permission results and enable permissions and service. The button checks camera permission: a
 * grant opens the QR scan fragment, while a refusal evaluates the refused permissions and points
 * the user to the settings.
 */
package isdigital.firmalo.pe.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;
import isdigital.firmalo.pe.util.XXPermisosUtils;

public class ScanInitFragment extends Fragment {

    private MaterialButton QRMainButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_init, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the fragment to take part in the host's options menu.
        setHasOptionsMenu(true);
        QRMainButton = view.findViewById(R.id.QRMainButton);
        QRMainButton.setText(Preferencias.getQRMainButton());

        // Permission is checked on each click rather than once, so a grant given later in settings
        // is noticed on the next tap.
        QRMainButton.setOnClickListener(clickedButton ->
                permisoCamara()
        );

        ((MainActivity)getActivity()).obtenerMedidas();
        ((MainActivity)getActivity()).onResultado();
        ((MainActivity)getActivity()).habilitarPermisosyServicio();
        FirebaseUtil.log("Inicializando vista de Scan Inicial");

    }


    private void permisoCamara() {
        XXPermisosUtils.permisoCamara(requireContext(), (permissions, isOk) -> {
            if (isOk) {
                initBarcodeScanner();
            } else {
                // The refused permissions are evaluated first, and then the settings prompt is
                // shown.
                XXPermisosUtils.evaluatePermission(permissions, requireActivity());
                DialogUtils.goToConfig(requireActivity());
            }
        });
    }

    private void initBarcodeScanner() {
        App.goFragmentScanQR(getActivity(),null);
    }
}
