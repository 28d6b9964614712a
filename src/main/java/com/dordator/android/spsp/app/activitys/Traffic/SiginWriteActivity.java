/*
 * Captures a handwritten signature on a SignaturePad and returns it to the calling activity.
 * Return closes the screen without setting a result. Delete clears the pad. OK checks that
 * something was drawn, turns the bitmap into bytes with PhotoUtils2.BitmapToByte, and passes them
 * back under "sigin" with "type" set to "signtype" and RESULT_OK.
 */
package com.dordator.android.spsp.app.activitys.Traffic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.PhotoUtils2;
import com.github.gcacace.signaturepad.views.SignaturePad;

/**
 * 签名设置
 */
@ContentView(R.layout.activity_sigin_write)
public class SiginWriteActivity extends BaseAppActivity implements View.OnClickListener {

    private SignaturePad mSignaturePad;
    private View btnReturn, btnDelete, btnOk;

    @Override
    protected void init() {
        hideToolBar();


        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        btnReturn = findViewById(R.id.btnReturn);
        btnDelete = findViewById(R.id.btnDelete);
        btnOk = findViewById(R.id.btnOk);

        // The signing callbacks do nothing; whether the pad holds a signature is checked only when
        // OK is pressed, through isEmpty.
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
            }

            @Override
            public void onClear() {
            }
        });

        btnReturn.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // All three buttons share this listener and are told apart by view id; clicks from other
        // ids do nothing.
        switch (v.getId()) {
            case R.id.btnReturn:
                // Because no result is set before finishing, the caller receives the default
                // cancelled result and no signature.
                finish();
                break;
            case R.id.btnDelete:
                mSignaturePad.clear();
                break;
            case R.id.btnOk:
                ok();
                break;
        }
    }

    private void ok() {
        // There are two guards: an empty pad and a null bitmap each show a toast and keep the
        // screen open so the user can sign again.
        if (mSignaturePad.isEmpty()) {
            showCustomToast("请签名！");
            return;
        }
        Bitmap bmp = mSignaturePad.getSignatureBitmap();
        if (bmp == null) {
            showCustomToast("请书写后确定!");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("sigin", PhotoUtils2.BitmapToByte(bmp));
        // The caller reads these keys: the signature bytes are under "sigin", and "type" marks the
        // result as a signature.
        bundle.putString("type", "signtype");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // The result is set before finish so the caller gets it in onActivityResult.
        setResult(RESULT_OK, intent);
        finish();
    }
}
