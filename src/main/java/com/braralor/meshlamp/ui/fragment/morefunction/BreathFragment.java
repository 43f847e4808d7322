/*
 * Shows a three-column grid of nine preset lamp modes, each an image with a label, and sends a
 * command to one mesh lamp when an image is tapped. onCreateView reads the target mesh address
 * from the hosting activity's intent, builds the grid and attaches BreathAdapter. The adapter
 * pairs each position with the label and image at the same index, and a tap builds a two-byte
 * payload from that position and sends it to the stored address. The params field is overwritten
 * on every tap.
 */
package com.braralor.meshlamp.ui.fragment.morefunction;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tuya.smart.common.jm;
import com.tuya.smart.common.LampCommandSender;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.BaseFragment;
import com.braralor.meshlamp.views.DividerGridItemDecoration;

public class BreathFragment extends BaseFragment {

    private int mMeshAddress;
    private byte[] params;

    /**
     * mBreathString and mBreathImg are parallel arrays: the label at an index goes with the image
     * at the same index. getItemCount takes its count from mBreathImg, so both arrays must keep
     * the same length and order.
     */
    private static final int[] mBreathString = { R.string.breath_rainbow, R.string.breath_heartbeat, R.string.breath_heartbeat_gs,
            R.string.breath_heartbeat_bs, R.string.breath_alarm, R.string.breath_flash, R.string.breath_flash_ls,
            R.string.breath_green_feel, R.string.breath_sunset,};

    private static final int[] mBreathImg = { R.drawable.breath_rainbow, R.drawable.breath_heartbeat,
            R.drawable.breath_heartbeat_gs, R.drawable.breath_heartbeat_bs, R.drawable.breath_alarm, R.drawable.breath_twinkle,
            R.drawable.breath_twinkle_ls, R.drawable.breath_green_feel, R.drawable.breath_sunset,};


    public BreathFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 0xffff is used when the intent carries no "mCurrMeshAddress" extra.
        mMeshAddress = getActivity().getIntent().getIntExtra("mCurrMeshAddress", 0xffff);
        View rootView = inflater.inflate(R.layout.fragment_breath, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.show_breath_mode);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The divider width is jm.b(1.0) cast to int, and its colour is the status_bar colour
        // resource.
        recyclerView
                .addItemDecoration(new DividerGridItemDecoration(getActivity(), (int) jm.b(1.0), getActivity().getResources().getColor(R.color.status_bar)));
        BreathAdapter breathAdapter = new BreathAdapter();
        recyclerView.setAdapter(breathAdapter);
        return rootView;
    }

    class BreathViewHolder extends RecyclerView.ViewHolder {

        ImageView mBreathImg;
        TextView mBreathText;

        BreathViewHolder(View view) {
            super(view);
            mBreathImg = (ImageView) view.findViewById(R.id.breath_img);
            mBreathText = (TextView) view.findViewById(R.id.breath_text);
        }
    }

    class BreathAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.breath_item_view, null);
            BreathViewHolder holder = new BreathViewHolder(view);
            return holder;
        }

        /**
         * The click listener captures this bind's position, so a recycled holder gets a new
         * listener on every bind and never keeps the mode of the tile it showed before.
         */
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            BreathViewHolder breathViewHolder = (BreathViewHolder) holder;
            breathViewHolder.mBreathText.setText(mBreathString[position]);
            breathViewHolder.mBreathImg.setImageResource(mBreathImg[position]);
            breathViewHolder.mBreathImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jm.a(view);
                    // The second byte is the 1-based position: tapping the first tile (position 0)
                    // sends { 0x0a, 1 }, and the ninth sends { 0x0a, 9 }. The & 0xff keeps only
                    // the low byte.
                    params = new byte[] { 0x0a, (byte) ((position + 1)&0xff) };
                    // The payload goes to the address read in onCreateView, with 0xE2 passed as
                    // the byte argument.
                    LampCommandSender.sendCommandDirect(mMeshAddress, (byte) 0xE2, params);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mBreathImg.length;
        }

    }

}
