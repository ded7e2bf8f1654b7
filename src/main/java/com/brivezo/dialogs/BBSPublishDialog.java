/*
 * Shows a full-screen, transparent chooser with audio and picture publish rows and a video row.
 * onCreate measures the display and computes the top margins where the two rows come to rest. On
 * each show, onShow fades the root in and springs both rows up from the bottom to those margins.
 * Tapping a row sends a type code to IBBSPublishListener. Tapping the root background slides the
 * rows out, fades the root and dismisses the dialog when that animation ends.
 */
package com.brivezo.dialogs;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.anim.SimpleAnimatorListener;
import com.brivezo.anim.rebound.SpringSystem;
import com.brivezo.anim.rebound.core.SimpleSpringListener;
import com.brivezo.anim.rebound.core.Spring;
import com.brivezo.anim.rebound.core.SpringConfig;
import com.brivezo.core.R;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ViewUtil;

/**
 * Row taps do nothing until setIBBSPublishListener is called, because notifyPublish skips a null
 * listener.
 */
public class BBSPublishDialog extends Dialog implements DialogInterface.OnShowListener{
    @Bind(R.id.lay_root)
    View layRoot;
    @Bind(com.brivezo.android.R.id.lay_publish_picture)
    LinearLayout layPublishPicture;
    @Bind(com.brivezo.android.R.id.lay_publish_audio)
    LinearLayout layPublishAudio;

    /**
     * Full display height in pixels, taken in onCreate; it is the start value of each spring and
     * the distance the rows slide when hiding.
     */
    private int screenHeight;
    private int extraOffset;
    /**
     * Resting top margins for the two rows, computed in onCreate; onShow reads them, and
     * Dialog.show runs onCreate before the dialog is shown.
     */
    private int audioTopMargin;
    private int pictureTopMargin;
    private IBBSPublishListener listener;

    public BBSPublishDialog(Context context) {
        super(context, com.brivezo.android.R.style.Dialog_FullScreen_Transparent);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The entrance animation is driven from onShow, so it starts once the window is actually
        // shown.
        setOnShowListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ViewUtil.inflate(getContext(), com.brivezo.android.R.layout.dialog_bbs_publish);
        ButterKnife.bind(this, view);
        this.setContentView(view);

        // Get Window Size
        WindowManager wm = this.getWindow().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // MATCH_PARENT, so the window takes the full screen height.
        this.getWindow().setLayout(width,ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty window animation leaves only the view animations in onShow and
        // hideWithAnimation visible.
        this.getWindow().setWindowAnimations(com.brivezo.android.R.style.Animation_Empty);

        // Target top margins of the publish items
        int itemHeight = ResourceUtil.dimen2px(getContext(),R.dimen.dp125);
        screenHeight = height;
        // Centers a block of three item heights; for example, a height of 1920 and an itemHeight
        // of 375 give an audio margin of (1920 - 1125) / 2 = 397 and a picture margin of 772.
        audioTopMargin = (height - itemHeight * 3) / 2;
        pictureTopMargin = audioTopMargin + itemHeight;
    }

    @OnClick({com.brivezo.android.R.id.lay_publish_picture,com.brivezo.android.R.id.lay_publish_audio,com.brivezo.android.R.id.lay_publish_video,R.id.lay_root})
    public void onClickedPublish(View v){
        // Codes are picture 0, video 1 and audio 2; a tap on the root starts the hide animation
        // rather than dismissing immediately.
        switch (v.getId()){
            case com.brivezo.android.R.id.lay_publish_picture:
                notifyPublish(0);
                break;
            case com.brivezo.android.R.id.lay_publish_audio:
                notifyPublish(2);
                break;
            case com.brivezo.android.R.id.lay_publish_video:
                notifyPublish(1);
                break;
            case R.id.lay_root:
                hideWithAnimation();
                break;
        }
    }

    private void notifyPublish(int type){
        if (listener != null){
            listener.onClickedPublishPost(type);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(layRoot,"alpha",0,1);
        anim.setDuration(200);
        anim.setTarget(layRoot);
        anim.start();
        // A previous hideWithAnimation leaves translationY at screenHeight, so it is reset here
        // before the springs move the rows through topMargin.
        layPublishAudio.setTranslationY(0);
        layPublishPicture.setTranslationY(0);
        springToTopMargin(audioTopMargin,layPublishAudio);
        springToTopMargin(pictureTopMargin,layPublishPicture);
    }

    /**
     * Uses a new spring that starts at screenHeight, which places the row below the visible area,
     * and heads to topMargin. Each update truncates the value into the view's RelativeLayout top
     * margin and requests layout, so the view's parent must give it RelativeLayout.LayoutParams.
     */
    private void springToTopMargin(final int topMargin,final View view){
        SpringSystem system = SpringSystem.create();
        Spring spring = system.createSpring();
        SpringConfig config = SpringConfig.fromBouncinessAndSpeed(11.0d,16.0);
        spring.setSpringConfig(config);
        spring.setCurrentValue(screenHeight);
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                double value = spring.getCurrentValue();
                RelativeLayout.LayoutParams lpt = (RelativeLayout.LayoutParams) view.getLayoutParams();
                lpt.topMargin = (int) value;
                view.requestLayout();
            }
        });
        spring.setEndValue(topMargin);
    }

    /**
     * Both rows slide down by screenHeight over 300 ms, with audio starting 50 ms later, so audio
     * finishes last at 350 ms. Its end listener dismisses the dialog.
     */
    private void hideWithAnimation(){
        ObjectAnimator anim = ObjectAnimator.ofFloat(layPublishAudio,"translationY",0,screenHeight);
        anim.setStartDelay(50);
        anim.setDuration(300);
        anim.addListener(new SimpleAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                BBSPublishDialog.this.dismiss();
            }
        });

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(layPublishPicture,"translationY",0,screenHeight);
        anim2.setDuration(300);


        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim2,anim);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();

        // The root fades out from 150 ms to 300 ms, so it is already invisible before the dismiss
        // at 350 ms.
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(layRoot,"alpha",1,0);
        anim3.setDuration(150);
        anim3.setStartDelay(150);
        anim3.setTarget(layRoot);
        anim3.start();
    }

    public void setIBBSPublishListener(IBBSPublishListener listener) {
        this.listener = listener;
    }

    public interface IBBSPublishListener{
        void onClickedPublishPost(int type);
    }
}
