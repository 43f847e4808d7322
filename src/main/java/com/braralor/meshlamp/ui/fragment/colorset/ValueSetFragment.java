/*
 * Template for pages with one slider. Subclasses supply the title, the upper bound and how to send
 * a value. onCreateView wires a SeekBar so that every change shows the number and sends it at
 * once. The value goes to the address taken from the host activity's intent.
 */
package com.braralor.meshlamp.ui.fragment.colorset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

/**
 * A page that sets one value of the device at "mCurrMeshAddress" with a slider and sends it as
 * it moves.
 */
public abstract class ValueSetFragment extends BaseFragment {

    /** The page's title. */
    abstract int title();

    /** The highest value. */
    abstract int max();

    /**
     * Called on every progress change with a value in 0..max().
     */
    abstract void send(int meshAddress, int value);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_value, container, false);
        final int meshAddress = getActivity().getIntent().getIntExtra("mCurrMeshAddress", 0xFFFF);
        final TextView value = view.findViewById(R.id.tv_value);
        ((TextView) view.findViewById(R.id.tv_header_title)).setText(title());
        view.findViewById(R.id.ll_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        SeekBar seekBar = view.findViewById(R.id.sb_value);
        // The SeekBar's minimum stays 0, so values run from 0 to max().
        seekBar.setMax(max());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                value.setText(String.valueOf(progress));
                // Sent for every change, whether from a drag or from code, since fromUser is not
                // checked; a drag sends one command per step with no throttling.
                send(meshAddress, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }
}
