/*
 * Runs a camera barcode scanner and routes the decoded text according to how the screen was
 * opened. init reads the extras and keeps the screen on. onResume opens the camera once a preview
 * surface exists and creates the CaptureActivityHandler. onPause quits that handler, closes the
 * camera driver and releases the beep player, so each resume rebuilds them. handleDecode beeps and
 * vibrates, then either returns the text to the caller, looks up a car by its code or opens the
 * text in CommWebViewActivity.
 */
package com.dordator.android.spsp.app.activitys.Comm;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.CarGps.GpsCarAddActivity;
import com.dordator.android.spsp.app.utils.ScreenUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.spsp.libs.zxing2.camera.CameraManager;
import com.dordator.android.spsp.libs.zxing2.decoding.CaptureActivityHandler;
import com.dordator.android.spsp.libs.zxing2.decoding.InactivityTimer;
import com.dordator.android.spsp.libs.zxing2.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

/**
 * @类说明：公共的扫描头
 */
@ContentView(R.layout.qcodecamera)
public final class CommonScanActivity extends BaseAppActivity implements
        SurfaceHolder.Callback {

    /**
     * Vibration length on a decode, in milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;
    static final String TAG = CommonScanActivity.class.getSimpleName();
    SurfaceView scanPreview = null;
    View scanContainer;
    View scanCropView;
    ImageView scanLine;

    @ViewInject(R.id.rl_main)
    private RelativeLayout rl_main;

    TextView qrcode_ic_back;

    TextView iv_light;

    TextView qrcode_g_gallery;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;

    /**
     * True between surfaceCreated and surfaceDestroyed; it lets onResume open the camera directly
     * when the surface outlived a pause.
     */
    private boolean hasSurface;

    private int scanMode;
    private String battery;
    private String characterSet;
    /**
     * Created in initCamera only after the driver opens and set to null in onPause, so getHandler
     * can return null.
     */
    private CaptureActivityHandler handler;

    private Vector<BarcodeFormat> decodeFormats;
    private ViewfinderView viewfinderView;
    String fromExpress = "";


    final int PHOTOREQUESTCODE = 1111;
    /**
     * Position from the caller, sent back under the key positon in the express result.
     */
    private int positon=0;
    private Button cancelScanButton;
    private String type;
    private String selectId;
    private String fromGpsCar="";

    @Override
    protected void init() {
        // The camera manager must be initialised here before onResume and onPause call
        // CameraManager.get().
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        cancelScanButton = (Button) this.findViewById(R.id.btn_cancel_scan);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            positon = bundle.getInt("position");
            type = bundle.getString("type");
            selectId = bundle.getString("selectId");
            // battery changes only when the extra is present, and only the value batterytype
            // affects routing.
            if(bundle.getString("battery")!=null)
                battery = bundle.getString("battery");
        }
        //防止锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fromExpress = getIntent().getStringExtra("fromExpress");
        fromGpsCar=getIntent().getStringExtra("fromGpsCar");
        //动态添加
        addTextView();
    }

    private void addTextView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_scan_text, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int screen_w = ScreenUtils.getScreenWidth(this);
        int screen_h = ScreenUtils.getScreenHeight(this);
        // The hint text starts below the screen centre by 3/10 of the width; on a 1080x1920 screen
        // that is 960 + 324 = 1284 pixels of top padding.
        int margins_top = screen_h / 2 + (screen_w * 3) / 10;
        view.setLayoutParams(lp);
        view.setPadding(0, margins_top, 0, 0);
        rl_main.addView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent or vibrate ringer modes turn the beep off, while vibration stays on in every
        // mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;

        cancelScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is quit and set to null so initCamera builds a new one on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        if (mediaPlayer != null) {
            // Released here and rebuilt on resume, because initBeepSound only creates a player
            // while the field is null.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Each decode resets the inactivity timer and plays the feedback. Routing tests fromExpress,
     * then battery equal to batterytype, then fromGpsCar, then falls back to the web view; the
     * first match wins.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String restul = result.getText();
        if (StringUtils.isEmpty(restul)) {
            showCustomToast("未扫描到结果");

        } else {
            // Express flow: the code and position go back to the caller with result code 10.
            if (!StringUtils.isEmpty(fromExpress)) {
                Bundle b = new Bundle();
                b.putString("code", restul);
                b.putInt("positon", positon);
                Intent intent = new Intent();
                intent.putExtras(b);
                setResult(10, intent);
                finish();
            } else if ("batterytype".equals(battery)) {//扫描蓄电池，并传递结果值
                // Battery scan: the text goes back under scanrestul with RESULT_OK and type
                // batterycar.
                Bundle b = new Bundle();
                b.putString("scanrestul", restul);
                b.putString("type", "batterycar");
                Intent intent = new Intent();
                intent.putExtras(b);
                setResult(RESULT_OK, intent);
                finish();
            }else if(!StringUtils.isEmpty(fromGpsCar)) {//车辆管理
                // Only the last path segment of the text is sent as the car code.
                String rCode=getCode(restul);
                if(!StringUtils.isEmpty(rCode)){
                    getCarInfo(rCode);
                }else{
                    showCustomToast("未扫描到结果！");
                }
            }
            else {
                Bundle bundle1 = new Bundle();
                // When StringUtils.gbk reports true, no page opens and the screen just closes.
                Boolean f=StringUtils.gbk(restul);
                if(!f){
                    // Text on these two scan portals gets the user id and selectId appended as
                    // query parameters; any other text, URL or not, is passed on unchanged.
                    if (restul.startsWith("http://www.scanportal.example:6001/q/q/")||
                            restul.startsWith("http://www.scanportal-alt.example:6001/q/q/")) {
                        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
                        bundle1.putString("url", restul + "?userId=" + user.getString("id") + "&accountType=" + selectId);
                    } else
                        bundle1.putString("url", restul);
                    startActivity(CommWebViewActivity.class, "扫描结果", bundle1);
                }

            }
            // Every non-empty result ends here; in the car branch this runs right after the
            // request is sent, before its reply arrives.
            finish();

        }

    }

    /**
     * 初始化相机
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If the camera fails to open, the method returns before any handler exists, so no
            // decoding starts.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            showCustomToast("相机打开失败");
            return;
        } catch (RuntimeException e) {
            showCustomToast("相机打开失败");
            return;
        }
        // An existing handler is kept, so a repeated call does not create a second one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a repeated callback opening the camera twice for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    private void initBeepSound() {
        // Builds a player only when beeping is allowed and none exists; after a failed load
        // mediaPlayer is null again and no beep plays.
        if (playBeep && mediaPlayer == null) {
            // Play on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {

                mediaPlayer = null;
            }
        }

    }

    /**
     * Beep volume, a tenth of full, applied to both channels.
     */
    private static final float BEEP_VOLUME = 0.10f;

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding after each play lets the next decode call start() from the beginning
            // again.
            mediaPlayer.seekTo(0);
        }
    };

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }


    private void getCarInfo(final String rCode) {
        EGRequestParams params=new EGRequestParams();
        params.addBodyParameter("code",rCode);
        HttpUtil.post(this, UrlConfig.GetGpsCarByQRCode, params, new HttpUtil.Ok() {

            @Override
            public void success(String s) {
                // A null parse result becomes an empty object, so GpsCarAddActivity still opens,
                // with carInfo set to {}.
                JSONObject object= JSON.parseObject(s);
                if (object==null){
                    object=new JSONObject();
                }
                Bundle bundle2=new Bundle();
                bundle2.putString("carInfo",object.toJSONString());
                bundle2.putString("type", type);
                bundle2.putString("QRCode",rCode);
                // type 0 gives the title meaning add; any other value gives the title meaning
                // follow.
                startActivity(GpsCarAddActivity.class,type.equals("0")?"添加":"关注",bundle2);
                finish();
            }

            @Override
            public void complete(String s) {

            }
        });
    }

    /**
     * 提取字符串中的有用字符串
     */
    private String getCode(String resultString) {
        // Text with slashes keeps only the part after the last slash, so a/b/XYZ gives XYZ. split
        // drops trailing empty pieces, so a trailing slash yields the segment before it; text
        // without a slash is returned whole.
        if(resultString.contains("/")){
            String[] tempArr=resultString.split("/");
            resultString =tempArr[tempArr.length-1];
        }
        return resultString;
    }

}
