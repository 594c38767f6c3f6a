/*
 * A FrameLayout that inflates a circular progress layout into itself, looks up its percent, unit
 * and status text views and circle images, and loads two fade animations. Callers read the text
 * views through getters or update them with setCurPercent and setCurProcessContent.
 */
package com.cx.huanji.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.huanji.AnimRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.util.FontHelper;

public class CoolCircleLoadView extends FrameLayout {
    /**
     * When this equals 3, setCurPercent ignores new values and the shown percent stays frozen.
     */
    private byte state = 1;
    Animation animation = null, fadeInAnimation, fadeOutAnimation;

    private ImageView ivAnimCircle, ivCircleBg;
    ImageView ivCircleHalo;

    private LinearLayout llReceiveEnd;

    /**
     * Starts at 100; getCurScore returns it unchanged.
     */
    private int curScore = 100;
    private TextView tvProcessPercent,tvUnit,tvProcessContent ;
    private Animation.AnimationListener animationListener = new LoadAnimationListener(this);


    Handler handler = new LoadHandler(this);

    private Context context;

    public CoolCircleLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    private void initViews() {
        // Inflating with this as the parent attaches the layout's views to this view, so this must
        // run before the findViewById calls below.
        inflate(context, LayoutRes.cool_circle_load_view_layout, this);
        tvProcessPercent = (TextView) findViewById(IdRes.tv_process_percent);
        FontHelper.setFont(context,tvProcessPercent);
        tvUnit=(TextView)findViewById(IdRes.tv_unit);
        FontHelper.setFont(context,tvUnit);
        llReceiveEnd = (LinearLayout) findViewById(IdRes.ll_receive_end);
        tvProcessContent = (TextView)findViewById(IdRes.tv_process_content) ;
        ivAnimCircle = (ImageView) findViewById(IdRes.iv_anim_circle);
        ivCircleBg = (ImageView) findViewById(IdRes.iv_circle_bg);
        ivCircleHalo = (ImageView) findViewById(IdRes.iv_circle_halo);
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.breath_fade_in_center);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.breath_fade_out_center);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public int getCurScore() {
        return curScore;
    }

    /**
     * Looks the view up again on each call instead of returning the cached field; both refer to
     * the same view from the inflated layout.
     */
    public TextView getTvProcessContent(){
        return (TextView)findViewById(IdRes.tv_process_content);
    }



    public TextView getTvProcessPercent() {
        return tvProcessPercent;
    }

    public TextView getTvUnit() {
        return tvUnit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        boolean widthSpecified = widthMode == View.MeasureSpec.EXACTLY;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


    public void setCurPercent(int percent){
        if(state==3){
            return;
        }
        // The int is turned into a String, because setText(int) would read the number as a string
        // resource id.
        tvProcessPercent.setText("" + percent);
    }

    public void setCurProcessContent(String curProcessContent){
        // The guard covers a layout that has no view with this id.
        if(tvProcessContent!=null){
            tvProcessContent.setText(curProcessContent);
        }
    }
}
