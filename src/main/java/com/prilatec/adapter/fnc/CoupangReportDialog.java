/*
 * Shows a modal report dialog for two product ads, each with an image and a checkbox. The
 * constructor inflates the layout and binds the views, so a caller can set both images right away.
 * onCreate then wires the close button, the checkbox listener and the link text. Checking either
 * box enables the link, which opens a browser on a report page carrying the URLs of the checked
 * products and then dismisses the dialog. Back presses and outside touches do not close it.
 */
package com.prilatec.adapter.fnc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class CoupangReportDialog extends Dialog {
    private ImageView adImageOne, adImageTwo;
    private CheckBox checkBoxOne, checkBoxTwo;
    private ImageButton closeButton;
    private TextView landingTxt;
    private CoupangEntry[] coupangEntries;

    private Context mContext;

    /**
     * setContentView must come before setInitUI because findViewById finds views only after the
     * layout is inflated. coupangList needs entries at index 0 and 1 for whichever boxes get
     * checked.
     */
    public CoupangReportDialog(Context context, CoupangEntry[] coupangList) {
        super(context);
        mContext = context;

        setContentView(R.layout.coupang_dialog_report);
        coupangEntries = coupangList;
        setInitUI();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCloseButton();

        setSelectedImageListener();

        setLandingInfoClickEvent();
    }

    private void setSelectedImageListener() {
        // Reads both boxes rather than isChecked, so unchecking one box leaves the link enabled
        // while the other stays checked.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkBoxOne.isChecked() || checkBoxTwo.isChecked()) {
                    landingTxt.setTextColor(Color.parseColor("#0100FF"));
                    landingTxt.setClickable(true);
                } else {
                    landingTxt.setTextColor(Color.parseColor("#efefef"));
                    landingTxt.setClickable(false);
                }
            }
        };
        checkBoxOne.setOnCheckedChangeListener(listener);
        checkBoxTwo.setOnCheckedChangeListener(listener);
    }

    private void setCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setLandingInfoClickEvent() {
        landingTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClickListener makes the text clickable again, so ignore taps with nothing selected
                if (!checkBoxOne.isChecked() && !checkBoxTwo.isChecked())
                    return;
                // mContext must be an Activity, since it is cast for startActivity; the dialog is
                // dismissed only after the launch.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("https://report.adserver.example/app-report/index.html?" + makeParamString()));
                ((Activity) mContext).startActivity(intent);
                dismiss();
            }
        });
    }

    /**
     * Builds the query from the checked boxes in order: box one alone gives product1=<url0>, both
     * give product1=<url0>&product2=<url1>, and box two alone takes the product1 key with url1.
     * Returns null when neither box is checked, which the click guard keeps from reaching the URL.
     */
    private String makeParamString() {
        String paramString = null;
        if (checkBoxOne.isChecked())
            paramString = "product1=" + coupangEntries[0].getProduct_url();
        if (checkBoxTwo.isChecked()) {
            if (paramString != null)
                paramString += "&product2=" + coupangEntries[1].getProduct_url();
            else
                paramString = "product1=" + coupangEntries[1].getProduct_url();
        }
        return paramString;
    }

    @Override
    public void onBackPressed() {
        // 백버튼 막기
    }

    private void setInitUI() {
        // view 바인딩
        adImageOne = findViewById(R.id.iv_report_dialog_one);
        adImageTwo = findViewById(R.id.iv_report_dialog_two);
        checkBoxOne = findViewById(R.id.cb_report_dialog_one);
        checkBoxTwo = findViewById(R.id.cb_report_dialog_two);
        closeButton = findViewById(R.id.btn_report_dialog_close);
        landingTxt = findViewById(R.id.tv_report_dialog_move_to_url);

        // background 투명처리
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 외부 터치 방지
        setCanceledOnTouchOutside(false);

        // 텍스트 미선택시 비활성화
        landingTxt.setTextColor(Color.parseColor("#efefef"));
        landingTxt.setClickable(false);
    }

    // 첫번째 이미지를 설정한다.
    public void setAdImageOne(Bitmap bitmap) {
        // Views are bound in the constructor, so these setters work before show(); FIT_CENTER
        // scales the bitmap to fit the view without cropping.
        adImageOne.setImageBitmap(bitmap);
        adImageOne.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    // 두번째 이미지를 설정한다.
    public void setAdImageTwo(Bitmap bitmap) {
        adImageTwo.setImageBitmap(bitmap);
        adImageTwo.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
