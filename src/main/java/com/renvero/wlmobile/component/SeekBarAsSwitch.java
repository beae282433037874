/*
 * SeekBar made to act as a two-state switch: progress is snapped to 0 (off) or to the maximum of
 * 10 (on), and the background and two optional icons are swapped to match. updateSwitch does the
 * snapping. It runs when a drag ends, when an icon is tapped, and from setChecked. isChecked reads
 * the state as progress at or above half the maximum.
 */
package com.renvero.wlmobile.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.renvero.wlmobile.R;

public class SeekBarAsSwitch extends SeekBar {

    /**
     * Static, so it is shared by every instance; it is the value the on position snaps to.
     */
    static int max = 10;

    private Drawable thumbNormal;
    private Drawable actualThumb;
    private Drawable background;

    ImageView leftIco;
    ImageView rightIco;

    public SeekBarAsSwitch(Context context) {
        super(context);
        init();
    }

    public SeekBarAsSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SeekBarAsSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Convenient method to check the state of the switch button.
     */
    public boolean isChecked(){
        // With max 10, progress 5 through 10 counts as checked.
        return getProgress()>= getMax()/2;
    }

    private void init() {

        thumbNormal = getResources().getDrawable(R.drawable.switch_thumb);
        thumbNormal.setBounds(0, 0, thumbNormal.getIntrinsicWidth(), thumbNormal.getIntrinsicHeight());

        background = getResources().getDrawable(R.drawable.switch_bg);
        setBackgroundResource(R.drawable.switch_bg);

        setThumb(getResources().getDrawable(R.drawable.switch_thumb));

        // setMax(0) clamps progress to 0 before the real maximum is set, so each reset starts from
        // the off position.
        setMax(0);
        setMax(max);

        Rect bounds = getBackground().getBounds();
        // A transparent progress drawable hides the filled track, leaving only the background and
        // the thumb visible.
        setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
        getProgressDrawable().setBounds(bounds);

        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snapping happens only when the user lets go, not during the drag.
                updateSwitch();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

        });

    }

    public ImageView getLeftIco() {
        return leftIco;
    }

    public void setLeftIco(ImageView leftIco) {

        this.leftIco = leftIco;

        // Tapping the left icon forces the off state.
        leftIco.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setProgress(0);

                updateSwitch();
            }

        });
    }

    public ImageView getRightIco() {
        return rightIco;
    }

    public void setRightIco(ImageView rightIco) {

        this.rightIco = rightIco;

        // Tapping the right icon forces the on state.
        rightIco.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setProgress(getMax());

                updateSwitch();
            }

        });
    }

    /**
     * Set the initial state of the switch
     */

    public void setChecked(boolean checked) {
        setMax(0);
        setMax(max);
        if(checked){
            setProgress(getMax());
        }
        else {
            setProgress(0);
        }

        updateSwitch();
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {

        super.setOnSeekBarChangeListener(l);

    }

    public void updateSwitch() {
        // For example, a release at 4 is below 5, so progress snaps to 0 with the normal
        // background, the employee icon on the left and the grey group icon on the right. A
        // release at 5 snaps to 10 with the active background and the icons reversed.
        if (getProgress() < getMax()/2) {
            setBackgroundResource(R.drawable.switch_bg);
            setMax(0);
            setMax(max);
            setProgress(0);

            if (leftIco != null) {
                leftIco.setImageDrawable(getResources().getDrawable(R.drawable.employee));
            }

            if (rightIco != null) {
                rightIco.setImageDrawable(getResources().getDrawable(R.drawable.employee_group_grey));
            }

        } else {
            setBackgroundResource(R.drawable.switch_bg_active);
            setMax(0);
            setMax(max);
            setProgress(getMax());

            if (leftIco != null) {
                leftIco.setImageDrawable(getResources().getDrawable(R.drawable.employee_grey));
            }

            if (rightIco != null) {
                rightIco.setImageDrawable(getResources().getDrawable(R.drawable.employee_group));
            }
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.actualThumb = thumb;
    }
}
