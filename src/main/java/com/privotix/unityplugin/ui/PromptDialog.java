/*
 * A dialog with no title, built from the prompt_dialog layout and set up through chained setters
 * that each return the dialog. The setters may run in any order before show, but the animation
 * flag is read only inside show. A click on the positive button does not close the dialog, so its
 * listener must do that.
 */
package com.privotix.unityplugin.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.privotix.unityplugin.R;

/** A prompt with a content text and one positive button. */
public class PromptDialog extends Dialog
{
    public interface OnPositiveListener
    {
        void onClick(PromptDialog dialog);
    }

    // Type 4: a prompt the player must answer
    private static final int TYPE_MUST_ANSWER = 4;

    private final TextView mContent;
    private final Button mPositive;
    private boolean mAnimationEnable = false;

    public PromptDialog(Context context)
    {
        super(context);
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prompt_dialog);
        mContent = findViewById(R.id.prompt_content);
        mPositive = findViewById(R.id.prompt_positive);
    }

    public PromptDialog setDialogType(int type)
    {
        // Type 4 blocks both the back key and touches outside the dialog; any other value allows
        // both.
        setCancelable(type != TYPE_MUST_ANSWER);
        setCanceledOnTouchOutside(type != TYPE_MUST_ANSWER);
        return this;
    }

    public PromptDialog setAnimationEnable(boolean enable)
    {
        mAnimationEnable = enable;
        return this;
    }

    public PromptDialog setContentText(int resId)
    {
        mContent.setText(resId);
        return this;
    }

    public PromptDialog setPositiveListener(int textResId, final OnPositiveListener listener)
    {
        mPositive.setText(textResId);
        mPositive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener receives the dialog itself, so it can dismiss it or read its state.
                listener.onClick(PromptDialog.this);
            }
        });
        return this;
    }

    @Override
    public void show()
    {
        // The fade runs on the content text only, and only once the dialog is showing.
        super.show();
        if(mAnimationEnable)
        {
            mContent.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
        }
    }
}
