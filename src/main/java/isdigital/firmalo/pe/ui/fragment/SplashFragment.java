/*
 * Starts the app when the splash view is created. It asks MainActivity to take the screen,
 * action-bar and status-bar measurements and to hide the main toolbar. It then either runs the app
 * version check or, without a network, goes down the retry path, passing the view and the value 1
 * in both cases.
 */
package isdigital.firmalo.pe.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.util.FirebaseUtil;
import isdigital.firmalo.pe.util.Util;

public class SplashFragment extends Fragment {
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_splash, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity)getActivity()).obtenerMedidas();
        ((MainActivity)getActivity()).getActionBarHeight();
        ((MainActivity)getActivity()).getStatusBarHeight();
        ((MainActivity)getActivity()).hideMainToolbar();
        // Runs after super.onViewCreated, so getView() inside initialize already returns the
        // inflated layout.
        initialize();
    }

    private void initialize(){
        // Network availability is checked only once; with no connection, the retry path is taken
        // instead of the version check.
        if (Util.verifyAvailableNetwork(requireContext())){
            ((MainActivity)getActivity()).getVersionApp(requireContext(), requireActivity(), getView(), 1);
        }else{
            ((MainActivity)getActivity()).reintentar(requireContext(), requireActivity(), getView(), 1);
        }
        FirebaseUtil.log("Inicializando vista del Splash");


    }


}
