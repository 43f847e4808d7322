/*
 * Runs a color-matching game that also drives a lamp. Each round picks an object picture, sends
 * that picture's color to the device and hands the color's raw resource to jm.e. Tapping one of
 * eight color images compares its position with the round's color position. A match passes the
 * right-answer resource to jm.e and starts the next round after 1.5 seconds, while a miss passes
 * the wrong-answer resource and keeps the picture. The parallel arrays are indexed either by color
 * position 0 to 7 or by object position, and objIdx_2_colorIdx links the two.
 */
package com.braralor.meshlamp.ui.fragment.morefunction;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.tuya.smart.common.RandomSlots;
import com.tuya.smart.common.TaskRunner;
import com.tuya.smart.common.jm;
import com.tuya.smart.common.ColorConverter;
import com.tuya.smart.common.LampCommandSender;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

public class BabyColorFragment extends BaseFragment {
    /**
     * Color position i is the same color in this array, in colorHues and in each row of
     * colorAudioIds.
     */
    private final static int[] colorsImgIds = {
            R.id.red,
            R.id.orange,
            R.id.yellow,
            R.id.green,
            R.id.cyan,
            R.id.blue,
            R.id.purple,
            R.id.pink};

    private ImageView[] colorsIVs = new ImageView[8];
    private ImageView galaryIV;
    private ImageView imgClose;
    private Button nextImg;

    /**
     * Hue for each color position, sent as the first ColorComponents value with the other two at
     * 1.0.
     */
    private float[] colorHues = {0.0f, 0.04f, 0.166667f, 0.33333f, 0.472222f, 0.66667f, 0.79f, 0.975f};
    private int currImgIdx = 0;
    private int mMeshAddress;

    /**
     * Position in this list selects the row of colorAudioIds and of right_wrong.
     */
    private static String[] langList = {"EN", "CHS",};
    private int currLang = 0;

    private final static int colorAudioIds[][] = {
            {R.raw.red_en,
                    R.raw.orange_en,
                    R.raw.yellow_en,
                    R.raw.green_en,
                    R.raw.cyan_en,
                    R.raw.blue_en,
                    R.raw.purple_en,
                    R.raw.pink_en},

            {R.raw.red_chs,
                    R.raw.orange_chs,
                    R.raw.yellow_chs,
                    R.raw.green_chs,
                    R.raw.cyan_chs,
                    R.raw.blue_chs,
                    R.raw.purple_chs,
                    R.raw.pink_chs},
    };


    /**
     * One row per language. Column 0 is used on a correct tap and column 1 on a wrong one.
     */
    private static int right_wrong[][] = {
            { //EN
                    R.raw.year_right_en,
                    R.raw.aha_wong_en
            },

            { //CHS
                    R.raw.right_chs,
                    R.raw.wrong_chs
            }
    };

    private final static int[] objectIds = {
            R.drawable.blue_sky_sea,
            R.drawable.cyan_stone,
            R.drawable.green_lotus,
            R.drawable.pink_doll,
            R.drawable.pink_ted_bear,
            R.drawable.red_apple,
            R.drawable.yellow_banana,

            R.drawable.blue_stone,
            R.drawable.green_bean,
            R.drawable.orange,
            R.drawable.pink_flower,
            R.drawable.purple_flower,
            R.drawable.red_rose,
            R.drawable.yellow_duck,

            R.drawable.cyan_clothes,
            R.drawable.green_grass,
            R.drawable.orange_cloud,
            R.drawable.pink_lotus,
            R.drawable.purple_windmill,
            R.drawable.red_sugar

    };

    /**
     * Maps each objectIds position to a color position. Example: position 3, pink_doll, maps to 7,
     * the pink entry of colorsImgIds.
     */
    private static int objIdx_2_colorIdx[] = {
            5, 4, 3, 7, 7, 0, 2,
            5, 3, 1, 7, 6, 0, 2,
            4, 3, 1, 7, 6, 0};

    static {
        // Checked once, when the class loads. An exception thrown from a static initializer fails
        // class initialization, so a mismatch makes the fragment unusable. colorHues and the audio
        // rows are not part of this check.
        if ((colorsImgIds.length != 8)
                || (objectIds.length != objIdx_2_colorIdx.length))
            throw new IllegalArgumentException(BabyColorFragment.class.getSimpleName() + " need fix!");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_baby_color, container, false);
        mMeshAddress = getActivity().getIntent().getIntExtra("mCurrMeshAddress", 0xFFFF);


        // 选择语言
        for (int i = 0; i < langList.length; i++)
        {
            // currLang stays 0, the first entry, when no entry matches R.string.LANG.
            if (langList[i].equalsIgnoreCase( jm.getString(R.string.LANG) ))
            {
                currLang = i; break;
            }
        }

        for (int i = 0; i < 8; i++) {
            colorsIVs[i] = (ImageView) root.findViewById(colorsImgIds[i]);

            // Copied to a final local so that each listener keeps its own position instead of the
            // loop variable.
            final int colorIdx = i;
            colorsIVs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jm.a(view);
                    CheckSelect(colorIdx);
                }
            });
        }

        galaryIV = (ImageView) root.findViewById(R.id.galary);
        imgClose = (ImageView) root.findViewById(R.id.x);
        nextImg = (Button) root.findViewById(R.id.next);
        nextImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jm.a(view);
                Next();
            }});
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start begins a new round, so coming back to the page changes the picture and sends
        // a color again.
        Next();
    }

    private void CheckSelect(int colorIdx) {
        // currImgIdx holds a color position, not an object position, so it is compared directly
        // with the tapped color.
        boolean correct = (colorIdx == currImgIdx);

        jm.e(right_wrong[currLang][correct ? 0 : 1]);

        if (correct) {
            TaskRunner.getDelayed().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Null when the page was left within the delay.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Next changes galaryIV, so the delayed task hands it to the activity's UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Next();
                        }
                    });
                }
            }, 1500);


        }
    }

    /**
     * Sized to objectIds.length. Its next() result indexes objectIds and objIdx_2_colorIdx directly.
     */
    private RandomSlots randSlot = new RandomSlots(objectIds.length);

    private void Next() {
        // Example: idx 5 shows red_apple and sets currImgIdx to 0, so hue 0.0 is sent and only the
        // red image counts as correct.
        int idx = randSlot.next();

        currImgIdx = objIdx_2_colorIdx[idx];
        galaryIV.setImageResource(objectIds[idx]);
        jm.e(colorAudioIds[currLang][currImgIdx] );

		TaskRunner.getDelayed().post(new Runnable(){

            @Override
            public void run() {
                // Posted to TaskRunner.getDelayed() rather than sent here, and it reads currImgIdx
                // only when the task runs.
                LampCommandSender.sendColorCommand(mMeshAddress, (byte)0xE2, new ColorConverter.ColorComponents(colorHues[currImgIdx], 1.0d, 1.0d));
            }
        });
    }
}
