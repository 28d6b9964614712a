/*
 * Builds the rows of a chat conversation list from ChatMessage records. It picks a layout for the
 * local user's messages or for the other party's, and renders each message as text, an image or a
 * voice clip. getView reads the record's var fields: var2 picks the side, var3 is a millisecond
 * timestamp and var12 is the message kind. var14 and var15 are the audio location and length, var4
 * is the other party's picture path and var1 fills the name label. A long press opens a copy
 * popup, tapping an image opens a full-size viewer and tapping a voice message plays it. Every row
 * shares one MyMediaPlayer field.
 */
package com.dordator.android.spsp.app.xmpp;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.adapters.BaseListAdapter;
import com.dordator.android.spsp.app.utils.ClipboardUtils;
import com.dordator.android.spsp.app.utils.DateUtils;
import com.dordator.android.spsp.app.utils.ImageBrowserPopUtlis;
import com.dordator.android.spsp.app.utils.PopUtils;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ChatUserAdapter extends BaseListAdapter {
    /**
     * This is the same list object the caller passed in, not a copy.
     */
    List<ChatMessage> cList = new ArrayList<>();
    /**
     * Shared by every voice row. Each tap replaces it, and the previous player is stopped and
     * released first if it is still playing.
     */
    private MyMediaPlayer player;
    private String state;
    /**
     * Holds the image viewer most recently opened from any row.
     */
    private PopupWindow popupWindow;
    /**
     * Holds the copy popup from the most recent long press. Its copy button dismisses whichever
     * popup is stored here.
     */
    private PopupWindow popup;
    private String otherHeadUrl;

    public ChatUserAdapter(Context c, List<ChatMessage> list) {
        super(c, list);
        cList = list;
    }

    public ChatUserAdapter(Context c, List<ChatMessage> list, String state) {
        super(c, list);
        this.state = state;
        cList = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewCache viewCache = null;
        // 自己和对方的消息布局不同，因此每次都重新创建视图
        if (true) {
            // A new holder and a new row view are built on every call, whatever convertView holds.
            viewCache = new ViewCache();
            String type = cList.get(position).getVar2();
            //0是对方发的 1是老子发的
            if ("1".equals(type)) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_my, null, false);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_others, null, false);
                // Only the other party's layout has a name label, so tv_toname stays null on the
                // local user's rows.
                viewCache.tv_toname = (TextView) convertView.findViewById(R.id.tv_toname);

            }
            viewCache.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewCache.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            viewCache.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewCache.iv_img_msg = (ImageView) convertView.findViewById(R.id.iv_img_msg);
            viewCache.ll_imgmsg = (RelativeLayout) convertView.findViewById(R.id.ll_imgmsg);
            viewCache.iv_audio = (ImageView) convertView.findViewById(R.id.iv_audio);

            viewCache.ll_text = (LinearLayout) convertView.findViewById(R.id.ll_text);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }

        final int index = position;
        ChatMessage message = cList.get(index);
        String type = message.getVar2();
        final String msg = message.getVar();
        // var3 must parse as a long; otherwise getView throws NumberFormatException.
        Long time = Long.valueOf(message.getVar3());
        String fromPic = message.getVar4();
        message.getVar13();
        //消息类型  1 :文字, 2 :图片, 3 :语音,
        final String msgType = message.getVar12();
        final String audioUrl = message.getVar14();
        final String audioLength = message.getVar15();


        // The date header shows only when this message comes more than 60000 ms after the previous
        // one. For example, previous 1,000,000 and current 1,050,000 differ by 50,000, so the date
        // is hidden. The first row always shows it.
        Boolean isShow = true;
        if (index > 0) {
            ChatMessage beforMess = cList.get(index - 1);
            Long beforTime = Long.valueOf(beforMess.getVar3());
            if (time - beforTime <= 60000) {
                isShow = false;
            }
        }
        /**
         * *0是对方发的 1是老子发的
         */
        if ("1".equals(type)) {
            if (isShow) {
                // ParseLongDate7 takes seconds, hence time / 1000.
                viewCache.tv_date.setText(DateUtils.ParseLongDate7(time / 1000));
            } else {
                viewCache.tv_date.setVisibility(View.GONE);
            }

            //放自己的图片
            JSONObject userJson = PreferencesUtil.getInstatnce(mContext).getUser(mContext);
            // The local user's avatar comes from the stored user JSON's photo field, URL-decoded
            // and appended to BASE_IMAGE_URL. An empty photo leaves the layout's default image.
            String pic = userJson.getString("photo");
            if (!TextUtils.isEmpty(pic)) {
                ImageUtil.ShowHeader(viewCache.iv_head, UrlConfig.BASE_IMAGE_URL + URLDecoder.decode(pic));
            }
            viewCache.tv_content.setText(msg);

            final ViewCache finalViewCache = viewCache;
            final ViewCache finalViewCache1 = viewCache;
            // A long press offers copying for every message kind except voice ("3"). The listener
            // returns false, so the long press is not reported as consumed.
            viewCache.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!msgType.equals("3")) {
                        // The context is cast to BaseAppActivity here, so this adapter must be
                        // built with that kind of activity.
                        new PopUtils().showCustomPop((BaseAppActivity) mContext, finalViewCache.tv_content, R.layout.pop_chat, new PopUtils.onGets() {
                            @Override
                            public void onGetPopView(PopupWindow popu) {
                                popup = popu;
                            }

                            @Override
                            public void onGetPopLayoutView(View popView) {
                                TextView tv_save = (TextView) popView.findViewById(R.id.tv_save);
                                tv_save.setText("复制");
                                tv_save.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Dismisses the popup, then copies whatever tv_content
                                        // currently shows.
                                        if (popup != null) {
                                            popup.dismiss();
                                        }
                                        ClipboardUtils.copy(finalViewCache1.tv_content.getText().toString(), (BaseAppActivity) mContext);
                                    }
                                });
                            }
                        });

                    }
                    return false;
                }
            });

            // Image messages keep the image path in var, so the text views are hidden and the
            // decoded path is loaded. A tap opens a full-screen viewer sized from the activity's
            // screen width and height.
            if (msgType.equals("2")) {
                viewCache.ll_imgmsg.setVisibility(View.VISIBLE);
                viewCache.tv_content.setVisibility(View.GONE);
                viewCache.ll_text.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(msg)) {
                    ImageUtil.ShowIamge(viewCache.iv_img_msg, UrlConfig.BASE_IMAGE_URL + URLDecoder.decode(msg));
                    viewCache.ll_imgmsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow = ImageBrowserPopUtlis.showImgPop(UrlConfig.BASE_IMAGE_URL + URLDecoder.decode(msg), mContext, ((BaseAppActivity) mContext).mScreenWidth, ((BaseAppActivity) mContext).mScreenHeight);
                        }
                    });
                }
            }
            // Voice messages show the audio icon and label the bubble with the length. For
            // example, var15 "7" becomes "7s", replacing the text set earlier.
            if (msgType.equals("3")) {

                viewCache.iv_audio.setVisibility(View.VISIBLE);

                viewCache.tv_content.setText(audioLength + "s");


                final ViewCache finalViewCache2 = viewCache;
                viewCache.tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a player that is still playing is stopped and released before being
                        // replaced.
                        if (player != null) {
                            if (player.isPlaying()) {
                                player.stop();
                                player.release();
                            }
                        }
                        // The row's icon switches to the playing image and goes back to audio_ico
                        // when playback completes or the player reports a stop.
                        player = new RecorderUtils().playRecord(mContext, audioUrl);
                        finalViewCache2.iv_audio.setImageResource(R.drawable.audio_playing_ico);
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                finalViewCache2.iv_audio.setImageResource(R.drawable.audio_ico);
                            }
                        });
                        player.setOnStopListener(new MyMediaPlayer.onStopListener() {
                            @Override
                            public void onStop() {
                                finalViewCache2.iv_audio.setImageResource(R.drawable.audio_ico);
                            }
                        });
                    }
                });
            }


        } else {
            // The other party's head image uses var4 and is cleared when var4 is empty.
            if (!TextUtils.isEmpty(fromPic)) {
                ImageUtil.ShowHeader(viewCache.iv_head, UrlConfig.BASE_IMAGE_URL + URLDecoder.decode(fromPic));
            } else {
                viewCache.iv_head.setImageDrawable(null);
            }


            if (isShow) {
                viewCache.tv_date.setText(DateUtils.ParseLongDate7(time / 1000));
            } else {
                viewCache.tv_date.setVisibility(View.GONE);
            }

            // Handles images the same way as the local user's rows.
            if (msgType.equals("2")) {
                viewCache.ll_imgmsg.setVisibility(View.VISIBLE);
                viewCache.tv_content.setVisibility(View.GONE);
                viewCache.ll_text.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(msg)) {
                    ImageUtil.ShowIamge(viewCache.iv_img_msg, UrlConfig.BASE_IMAGE_URL + URLDecoder.decode(msg));
                    viewCache.ll_imgmsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow = ImageBrowserPopUtlis.showImgPop(UrlConfig.BASE_IMAGE_URL + URLDecoder.decode(msg), mContext, ((BaseAppActivity) mContext).mScreenWidth, ((BaseAppActivity) mContext).mScreenHeight);
                        }
                    });
                }
            }
            // The name label comes from var1. tv_content gets the raw text, which the voice branch
            // below replaces with the length.
            viewCache.tv_toname.setText(message.getVar1());
            viewCache.tv_content.setText(msg);

            final ViewCache finalViewCache = viewCache;
            final ViewCache finalViewCache1 = viewCache;
            viewCache.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!msgType.equals("3")) {

                        new PopUtils().showCustomPop(mContext, finalViewCache.tv_content, R.layout.pop_chat, new PopUtils.onGets() {
                            @Override
                            public void onGetPopView(PopupWindow popu) {
                                popup = popu;
                            }

                            @Override
                            public void onGetPopLayoutView(View popView) {
                                TextView tv_save = (TextView) popView.findViewById(R.id.tv_save);
                                tv_save.setText("复制");
                                tv_save.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (popup != null) {
                                            popup.dismiss();
                                        }
                                        ClipboardUtils.copy(finalViewCache1.tv_content.getText().toString(), mContext);
                                    }
                                });
                            }
                        });

                    }
                    return false;
                }
            });
            // Handles voice the same way as above, sharing the single player field with the local
            // user's rows.
            if (msgType.equals("3")) {

                viewCache.iv_audio.setVisibility(View.VISIBLE);

                viewCache.tv_content.setText(audioLength + "s");


                final ViewCache finalViewCache2 = viewCache;
                viewCache.tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (player != null) {
                            if (player.isPlaying()) {
                                player.stop();
                                player.release();
                            }
                        }
                        player = new RecorderUtils().playRecord(mContext, audioUrl);
                        finalViewCache2.iv_audio.setImageResource(R.drawable.audio_playing_ico);
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                finalViewCache2.iv_audio.setImageResource(R.drawable.audio_ico);
                            }
                        });
                        player.setOnStopListener(new MyMediaPlayer.onStopListener() {
                            @Override
                            public void onStop() {
                                finalViewCache2.iv_audio.setImageResource(R.drawable.audio_ico);
                            }
                        });
                    }
                });
            }


        }

        return convertView;
    }


    /**
     * Holds the views of one row. Each field is filled from the freshly inflated row, and
     * tv_toname only on the other party's layout.
     */
    static class ViewCache {
        TextView tv_content;
        TextView tv_toname;
        TextView tv_date;
        ImageView iv_head;
        ImageView iv_img_msg;
        ImageView iv_audio;
        RelativeLayout ll_imgmsg;
        LinearLayout ll_text;
    }


}
