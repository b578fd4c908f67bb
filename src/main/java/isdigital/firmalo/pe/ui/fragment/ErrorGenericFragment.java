/*
 * Shows a generic error screen whose message and button text come from Preferencias. The button
 * returns to the "fragmentOptionProcess" back-stack entry.
 */
package isdigital.firmalo.pe.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.util.FirebaseUtil;

public class ErrorGenericFragment extends Fragment {

    private MaterialButton ErrorMainBtn;
    private TextView ErrorGenericMessage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_error_generico, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.ErrorMainBtn = view.findViewById(R.id.ErrorMainBtn);
        this.ErrorGenericMessage = view.findViewById(R.id.ErrorGenericMessage);

        ErrorMainBtn.setText(Preferencias.getDialogGenericAcceptButton());
        ErrorGenericMessage.setText(Preferencias.getErrorGenericMessage());

        this.ErrorMainBtn.setOnClickListener((v) -> {
            // With flags 0, every entry above "fragmentOptionProcess" is popped and that entry
            // stays on top; if no entry has that name, nothing is popped.
            getActivity().getSupportFragmentManager().popBackStack("fragmentOptionProcess", 0);
        });

        FirebaseUtil.log("Inicializando la vista Error");
    }



}
