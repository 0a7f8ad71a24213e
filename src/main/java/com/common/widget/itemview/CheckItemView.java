/*
 * Shows two checkboxes from an inflated layout, keeps their states in two boolean fields, and can
 * make them mutually exclusive. Each checkbox's change callback updates its field, optionally
 * unchecks the other box, then reports both states to the registered listener. Callers can switch
 * exclusivity, set both states at once, or read them back as a two-element list.
 */
package com.common.widget.itemview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import project.leo.com.common.R;

public class CheckItemView extends LinearLayout {

    private Context mContext;
    private AppCompatCheckBox checkBoxLeft;
    private AppCompatCheckBox checkBoxRight;
    /**
     * Defaults to exclusive mode, so checking one box clears the other unless this is set to
     * false.
     */
    private boolean isSingleCheck=true;
    /**
     * Updated inside the change callbacks, so they stay in step with the boxes even when states
     * change programmatically.
     */
    private boolean checkLeft;
    private boolean checkRight;

    private CheckItemView.OnSwitchClickListener onSwitchClickListener;

    public CheckItemView(Context context) {
        this(context, null, -1);
    }

    public CheckItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }


    public CheckItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        mContext = context;
        View rootView = inflate(context, R.layout.view_sex_check, this);
        checkBoxLeft= (AppCompatCheckBox) rootView.findViewById(R.id.check_left);
        checkBoxRight= (AppCompatCheckBox) rootView.findViewById(R.id.check_right);
        checkBoxLeft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                checkLeft=isChecked;
                // Unchecking the right box fires its own callback when it was checked, so the
                // listener is notified twice for one click: once from the right box's callback,
                // then here, both times with the same states.
                if(isSingleCheck&&isChecked){
                    checkBoxRight.setChecked(false);
                }
                if(onSwitchClickListener!=null){
                    onSwitchClickListener.onClick(isCheck());
                }
            }
        });

        checkBoxRight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                checkRight=isChecked;
                if(isSingleCheck&&isChecked){
                    checkBoxLeft.setChecked(false);
                }
                if(onSwitchClickListener!=null){
                    onSwitchClickListener.onClick(isCheck());
                }
            }
        });
    }

    public void setSingleCheck(boolean singleCheck) {
        isSingleCheck = singleCheck;
    }

    /**
     * The fields are written first, but each setChecked can run the callbacks and overwrite them.
     * In exclusive mode, setCheck(true, true) checks left, then checking right clears left, so the
     * final state is left false, right true.
     */
    public void setCheck(boolean left,boolean right){
        checkLeft=left;
        checkRight=right;
        if(checkBoxLeft!=null){
            checkBoxLeft.setChecked(left);
        }
        if(checkBoxRight!=null){
            checkBoxRight.setChecked(right);
        }
    }

    /**
     * Builds a new list on each call, with the left state at index 0 and the right state at index
     * 1.
     */
    public List<Boolean> isCheck(){
       List<Boolean> check = new ArrayList<Boolean>();
       check.add(checkLeft);
       check.add(checkRight);
        return check;
    }

    public AppCompatCheckBox getCheckBoxLeft() {
        return checkBoxLeft;
    }

    public AppCompatCheckBox getCheckBoxRight() {
        return checkBoxRight;
    }

    public void setOnSwitchClickListener(CheckItemView.OnSwitchClickListener listener) {
        this.onSwitchClickListener = listener;
    }

    /**
     * Receives the same two-element list that isCheck returns, after every change to either box.
     */
    public interface OnSwitchClickListener {
        void onClick(List<Boolean> isOpen);
    }
}
