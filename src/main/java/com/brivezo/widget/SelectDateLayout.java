/*
 * Offers a three-way day choice (today, tomorrow, day after) with an indicator under the checked
 * button. init inflates the layout, labels the buttons with dates from TimeUtil, checks the first
 * one and shows only its indicator. Each check change goes through the inner listener. It slides
 * the indicator from the previous choice to the new one, passes the event to any outside listener,
 * and only then records the new id in selectionId. Callers read and set the choice as an index 0
 * to 2.
 */
package com.brivezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brivezo.android.R;
import com.brivezo.util.TimeUtil;

/** 
 * @desc date select layout
 */
public class SelectDateLayout extends RelativeLayout {
    
    /**
     * Each button id shares its index with its indicator in indicators and with the index used by
     * getSelection and check.
     */
    private static final int[] RADIO_BUTTONS = {
        R.id.btn_today, R.id.btn_tomorrow, R.id.btn_after_tomorrow
    };
    
    private RadioGroup rgSelectDate;
    private RadioButton rbtnToday;
    private RadioButton rbtnTomorrow;
    private RadioButton rbtnAfterTomorrow;
    private InternalOnCheckedChangeListener mOnCheckedChangeListener;
    
    private View[] indicators;
    /**
     * Id checked before the current change. -1 means none is recorded yet, which makes
     * startIndicatorAnim set visibility directly instead of animating.
     */
    private int selectionId = -1;
    
    public SelectDateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init(context);
    }
    
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_plan_select_date, null);
        
        indicators = new View[3];
        indicators[0] = view.findViewById(R.id.indicator1);
        indicators[1] = view.findViewById(R.id.indicator2);
        indicators[2] = view.findViewById(R.id.indicator3);
        
        rgSelectDate = (RadioGroup) view.findViewById(R.id.line_select_day);
        mOnCheckedChangeListener = new InternalOnCheckedChangeListener();
        rgSelectDate.setOnCheckedChangeListener(mOnCheckedChangeListener);
        
        rbtnToday = (RadioButton) view.findViewById(R.id.btn_today);
        rbtnToday.setText(TimeUtil.getDateToday());
        
        rbtnTomorrow = (RadioButton) view.findViewById(R.id.btn_tomorrow);
        rbtnTomorrow.setText(TimeUtil.getDateTomorrow());

        rbtnAfterTomorrow = (RadioButton) view.findViewById(R.id.btn_after_tomorrow);
        rbtnAfterTomorrow.setText(TimeUtil.getDateDayAfterTomorrow());
        
        // These run after the group listener is installed while selectionId is still -1, so any
        // change the group reports here takes the non-animated branch.
        rbtnToday.setChecked(true);
        rbtnTomorrow.setChecked(false);
        rbtnAfterTomorrow.setChecked(false);
        
        indicators[0].setVisibility(View.VISIBLE);
        indicators[1].setVisibility(View.INVISIBLE);
        indicators[2].setVisibility(View.INVISIBLE);
        selectionId = R.id.btn_today;
        
        addView(view);
    }
    
    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        // Stored inside the internal listener rather than set on the group, so the indicator still
        // moves and the outside listener is called after it.
        mOnCheckedChangeListener.mListener = listener;
    }
    
    private void startIndicatorAnim(int checkedId) {
        // With no previous choice there is nothing to slide from, so the checked index is shown
        // and the rest hidden at once.
        if(selectionId == -1) {
            for (int i = 0; i < RADIO_BUTTONS.length; i++) {
                int id = RADIO_BUTTONS[i];
                if(id == checkedId) {
                    indicators[i].setVisibility(View.VISIBLE);
                } else {
                    indicators[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // Maps both ids to indices; going from tomorrow to today gives oldSelection 1 and
            // newSelection 0.
            int oldSelection = -1;
            int newSelection = -1;
            for (int i = 0; i < RADIO_BUTTONS.length; i++) {
                int id = RADIO_BUTTONS[i];
                if(selectionId == id) {
                    oldSelection = i;
                }
                if(checkedId == id) {
                    newSelection = i;
                }
            }
            
            startAnimation(oldSelection, newSelection);
        }
    }

    private void startAnimation(final int oldSelection, final int newSelection) {
        // Moves the old indicator sideways by the index difference in multiples of its own width:
        // from 0 to 2 it slides two widths right, from 1 to 0 one width left.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, 
                Animation.RELATIVE_TO_SELF, 1 * (newSelection - oldSelection), 
                Animation.RELATIVE_TO_SELF, 0, 
                Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // The moved view is hidden and its animation cleared so it returns to its own
                // slot, and the new choice's indicator appears in its place.
                indicators[oldSelection].setVisibility(View.INVISIBLE);
                indicators[oldSelection].clearAnimation();
                indicators[newSelection].setVisibility(View.VISIBLE);
            }
        });
        
        indicators[oldSelection].startAnimation(anim);
    }
    
    /**
     * Returns the checked button's index, or 0 when the checked id matches none of them, including
     * when nothing is checked.
     */
    public int getSelection() {
        for(int i = 0; i < RADIO_BUTTONS.length; i++) {
            if(RADIO_BUTTONS[i] == rgSelectDate.getCheckedRadioButtonId()) {
                return i;
            }
        }
        
        return 0;
    }
    
    public void check(int selection) {
        // selection must be 0, 1 or 2. The group then reports the change through the internal
        // listener, which animates the indicator.
        rgSelectDate.check(RADIO_BUTTONS[selection]);
    }
    
    private class InternalOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        private RadioGroup.OnCheckedChangeListener mListener;
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            startIndicatorAnim(checkedId);
            
            if(mListener != null) {
                mListener.onCheckedChanged(group, checkedId);
            }
            
            // Set last so the animation and the outside listener both see the previous choice in
            // selectionId.
            selectionId = checkedId;
        }
        
    }
}
