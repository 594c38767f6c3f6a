/*
 * Shows a pop-up screen with a QR code that links to an app download page, a collapsible help
 * section and an entry to the scanner screen. onCreate inflates the layout, stores the activity as
 * context, then calls initViews. initViews wires the click listeners and calls setProblem1Content,
 * which fills the help text and then calls loadTopCode to draw the QR bitmap. A package name
 * containing "tidy" switches both the help link and the QR target to the Urls constants. Tapping
 * the title or the down arrow closes the screen, and both finishing and opening the scanner apply
 * AnimationHelper transitions.
 */
package com.cx.huanji.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.util.QrCodeUtil;
import com.cx.huanji.R;
import com.cx.huanji.Urls;
import com.cx.huanji.util.AnimationHelper;
import com.cx.tools.log.Logger;

public class ScanWindowActivity extends CXActivity implements View.OnClickListener {
    /**
     * Set in onCreate and used by openScanActivity, so the scanner can only be opened after
     * onCreate has run.
     */
    private Context context;

    private View topCodeLayout;
    private View problem1Layout;
    private View problem1Content;
    
    /**
     * Collapses the section only when it is showing; called before opening the scanner, so the
     * section is closed when the user comes back.
     */
    private void hideProblem1Content()
    {
        if (problem1Content.getVisibility() == View.VISIBLE)
        {
            problem1Content.setVisibility(View.GONE);
        }
    }

    /**
     * Only GONE expands; VISIBLE or INVISIBLE both become GONE.
     */
    private void toggleProblem1Content()
    {
        if (problem1Content.getVisibility() == View.GONE)
        {
            problem1Content.setVisibility(View.VISIBLE);
        }
        else
        {
            problem1Content.setVisibility(View.GONE);
        }
    }

    public void initViews() {
        topCodeLayout = findViewById(R.id.pop_scan_code_ll);
        problem1Content = findViewById(R.id.pop_scan2_problem1_content_ll);
        problem1Layout = findViewById(R.id.pop_scan2_problem1_ll);
        findViewById(R.id.pop_scan_title).setOnClickListener(this);
        findViewById(R.id.pop_scan_down_iv).setOnClickListener(this);
        findViewById(R.id.pop_scan2_problem1_title).setOnClickListener(this);
        findViewById(R.id.pop_scan2_problem2_title_tv).setOnClickListener(this);
    	if(this.getPackageName().contains("tidy")){
			((TextView)findViewById(R.id.pop_scan_down_tv)).setText(getResources().getString(R.string.scan_prompt1_tidy));
    	}
        // Must come after the findViewById calls above, because setProblem1Content reads
        // problem1Layout and, through loadTopCode, topCodeLayout.
        setProblem1Content(this.getPackageName().contains("tidy") ? Urls.TIDY_WEBSITE : "1.app-download.example/");
    }

    public void setProblem1Content(String url)
    {
        TextView tv = (TextView) problem1Layout.findViewById(R.id.pop_scan2_problem1_content_tv);
        // The url fills the format placeholder of the string resource, and the result is parsed as
        // HTML so markup in that resource is rendered styled.
        tv.setText(Html.fromHtml(String.format(getString(R.string.scan_problem1_content), url)));
        // The QR target is chosen here from the package name alone and does not depend on the url
        // argument.
        loadTopCode(this.getPackageName().contains("tidy") ? Urls.TIDY_DOWNLOAD_URL : "http://a.app.qq.com/o/simple.jsp?pkgname=com.cx.huanji");
    }

    public void openScanActivity()
    {
        Intent intent = new Intent();
        intent.setClass(context, ScanActivity.class);
        context.startActivity(intent);
        AnimationHelper.applyTransition(this, false, false);
    }

    public void loadTopCode(String qrCodeUrl) {
        Bitmap bm = null;
        try {
            bm = QrCodeUtil.createQrCode(
                    qrCodeUrl.startsWith("http://") ? qrCodeUrl : "http://" + qrCodeUrl);
        } catch (Exception e) {
            // Any failure is only logged and bm stays null.
            Logger.error("ScanWindowActivity",
                    "setTopCode,url=" + qrCodeUrl + ",ex:"
                            + e.toString());
        }

        ImageView iv = (ImageView) topCodeLayout
                .findViewById(R.id.scan_code_iv);
        // When no bitmap was made, the ImageView keeps whatever image the layout gave it.
        if (bm != null) {
            iv.setImageBitmap(bm);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the transition applies to this screen closing.
        AnimationHelper.applyTransition(this, false, true);
    }

    @Override
    public void onClick(View v) {
		if(v.getId() == R.id.pop_scan2_problem1_title)
		{
            toggleProblem1Content();
		}
		else if(v.getId()==R.id.pop_scan2_problem2_title_tv)
		{
			hideProblem1Content();
			openScanActivity();
		}
		else if(v.getId()==R.id.pop_scan_title || v.getId()==R.id.pop_scan_down_iv)
		{
			finish();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_scan2);
        context = this;
        initViews();
    }

}
