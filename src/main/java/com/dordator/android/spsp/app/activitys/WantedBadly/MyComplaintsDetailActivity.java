/*
 * Shows one complaint record, looked up by the "id" extra, with the wanted person's details, the
 * reporter's entry, the review outcome and a three-column grid of attachments. init wires the grid
 * to the shared JSONArray list and then calls getData. getData posts the id and, on success, fills
 * the text views and refills that same list from the reply's "attachment" array. Tapping an image
 * attachment opens the image browser, and tapping a video opens the player. Tapping any other file
 * downloads it under external storage, and Dialog then shows the local path.
 */
package com.dordator.android.spsp.app.activitys.WantedBadly;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.http.HttpUtils;
import com.dordator.android.http.ResponseInfo;
import com.dordator.android.http.callback.RequestCallBack;
import com.dordator.android.http.exception.HttpException;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.ImageBrowserActivity;
import com.dordator.android.spsp.app.activitys.Comm.PlayVideoActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.app.utils.WordBookFactory;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

@ContentView(R.layout.activity_my_complaints_detail)
public class MyComplaintsDetailActivity extends BaseAppActivity {
	@ViewInject(R.id.my_complaint_detail_Num)
	private TextView my_complaint_detail_Num;
	@ViewInject(R.id.my_complaint_detail_name)
	private TextView my_complaint_detail_name;
	@ViewInject(R.id.my_complaint_detail_age)
	private TextView my_complaint_detail_age;
	@ViewInject(R.id.my_complaint_detail_sex)
	private TextView my_complaint_detail_sex;
	@ViewInject(R.id.my_complaint_detail_ID)
	private TextView my_complaint_detail_ID;
	@ViewInject(R.id.my_complaint_detail_Time)
	private TextView my_complaint_detail_Time;
	@ViewInject(R.id.my_complaint_detail_jiangli)
	private TextView my_complaint_detail_jiangli;
	@ViewInject(R.id.my_complaint_detail_address)
	private TextView my_complaint_detail_address;
	@ViewInject(R.id.my_complaint_person_name)
	private TextView my_complaint_person_name;
	@ViewInject(R.id.my_complaint_person_address)
	private TextView my_complaint_person_address;
	@ViewInject(R.id.my_complaint_person_time)
	private TextView my_complaint_person_time;
	@ViewInject(R.id.my_complaint_person_content)
	private TextView my_complaint_person_content;
	@ViewInject(R.id.my_complaint_person_phone)
	private TextView my_complaint_person_phone;
	@ViewInject(R.id.badly_head)
	private ImageView badly_head;
	@ViewInject(R.id.detailComplaintRecyclerView)
	private RecyclerView detailComplaintRecyclerView;

	@ViewInject(R.id.my_complaint_review_state)
	private TextView my_complaint_review_state;
	@ViewInject(R.id.my_complaint_police_shangjin)
	private TextView my_complaint_police_shangjin;
	@ViewInject(R.id.my_complaint_police_declare)
	private TextView my_complaint_police_declare;
	@ViewInject(R.id.my_complaint_chuli_time)
	private TextView my_complaint_chuli_time;

	/**
	 * Taken from the "id" extra and sent as the request body in getData; it stays null when the
	 * intent carries no extras.
	 */
	private String mID;
	/**
	 * The one array the grid reads from: init hands it to the recycler, onBindData indexes into
	 * it, and getData clears and refills it on each successful reply.
	 */
	private JSONArray list;

	/**
	 * Extensions are compared case-sensitively with the text after the last dot, so "a.JPG"
	 * matches neither array and falls to the download branch.
	 */
	private String[] imgtype = { "png", "jpg", "bmp", "jpeg", "gif" };
	private String[] videotype = { "mp4", "3gp" };
	private List<String> pathlist;

	@Override
	protected void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mID = bundle.getString("id");
		}

		list = new JSONArray();
		detailComplaintRecyclerView.setDataSource(list);
		// Span count 3 lays the attachments out three per row.
		detailComplaintRecyclerView.getRecyclerView().setLayoutManager(
				new FullyGridLayoutManager(this, 3));
		detailComplaintRecyclerView.setDelegate(new UITableViewDelegate() {

			@Override
			public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
				View view = LayoutInflater.from(MyComplaintsDetailActivity.this)
						.inflate(R.layout.list_item_picture, parent, false);
				return new MyViewHolder(view);
			}

			@Override
			public void onBindData(BaseViewHolder viewHolder,
					final int position) {
				// Each attachment entry is cast to a JSONObject and read for its relative "path".
				JSONObject data = (JSONObject) list.get(position);

				final MyViewHolder vh = (MyViewHolder) viewHolder;
				// The item layout's delete icon is hidden on every row of this screen.
				vh.delete.setVisibility(View.GONE);
				final String path = data.getString("path");
				if (!StringUtils.isEmpty(path)) {
					// Splitting on a literal dot makes the last element the extension:
					// "upload/x/clip.mp4" gives ["upload/x/clip", "mp4"], so "mp4" picks the video
					// branch. A path with no dot yields one element, the whole path, which matches
					// no type and lands in the download branch.
					String[] tmp = path.split("\\.");
					if (tmp != null && tmp.length > 0
							&& tmp[tmp.length - 1] != null) {
						if (tmp[tmp.length - 1].equals(imgtype[0])
								|| tmp[tmp.length - 1].equals(imgtype[1])
								|| tmp[tmp.length - 1].equals(imgtype[2])
								|| tmp[tmp.length - 1].equals(imgtype[3])
								|| tmp[tmp.length - 1].equals(imgtype[4])) {// 是图片
							ImageUtil.ShowIamge(vh.addico,
									UrlConfig.BASE_IMAGE_URL + path);
							// The image branch puts its listener on the whole row, while the video
							// and file branches put it on the icon only.
							vh.itemView
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Bundle bundle = new Bundle();
											String imgs = path.toString();
											bundle.putString("image_type",
													"image_photo");
											// The browser receives the server-relative path, not
											// the full URL, tagged with image_type "image_photo".
											bundle.putString("path", imgs);
											startActivity(
													ImageBrowserActivity.class,
													"图片浏览", bundle);
										}
									});
						} else if (tmp[tmp.length - 1].equals(videotype[0])
								|| tmp[tmp.length - 1].equals(videotype[1])) {//视频
							vh.addico.setImageResource(R.drawable.videopic);
							vh.addico.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									// The player also receives the relative path, under the key
									// "url".
									bundle.putString("url", path);
									startActivity(PlayVideoActivity.class, "",
											bundle);
								}
							});
						} else {
							// Any extension outside both arrays shows the generic document icon.
							vh.addico.setImageResource(R.drawable.wordpic);
							vh.addico
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											downloadFile(path);
										}
									});
						}
					}
				}

			}

		});

		getData();
	}

	/**
	 * The success callback fills every view from one parsed JSON object; complete is left empty,
	 * so nothing happens beyond the success path.
	 */
	private void getData() {
		EGRequestParams params = new EGRequestParams();
		params.addBodyParameter("id", mID);

		HttpUtil.post(this, UrlConfig.WANTED_COMPLAINT_DETAIL, params,
				new HttpUtil.Ok() {
					@Override
					public void complete(String data) {

					}

					@Override
					public void success(String data) {
						JSONObject par = JSON.parseObject(data);

						String path = Helper.value(par.getString("wantedPhoto"),
								"");
						// The photo is only requested when the path is non-empty, and is loaded
						// from BASE_IMAGE_URL followed by that relative path.
						if (!StringUtils.isEmpty(path)) {
							ImageUtil.ShowIamge(badly_head,
									UrlConfig.BASE_IMAGE_URL + path);
						}

						my_complaint_detail_name.setText(Helper.value(
								par.getString("wantedName"), ""));

						String sex = par.getString("wantedSex");

						// The raw sex code is mapped through the sex word book to its display
						// text.
						String s = WordBookFactory.SexBookInstanse()
								.getBookValue(sex);
						my_complaint_detail_sex.setText(s);

						my_complaint_detail_age.setText(Helper.value(
								par.getString("wantedAge"), ""));

						// The reward amount is shown with the yuan suffix appended.
						my_complaint_detail_jiangli.setText(Helper.value(
								par.getString("rewardMoney") + "元", ""));

						my_complaint_detail_ID.setText(Helper.value(
								par.getString("wantedIdCard"), ""));

						my_complaint_detail_Num.setText(Helper.value(
								par.getString("wantedNum"), ""));
						String waddress = Helper.value(
								par.getString("wantedAddress"), "");
						my_complaint_detail_address.setText(ValueUtils.getValue(waddress));

						// fastjson's getLongValue returns 0 for a missing field, so the time > 0
						// check leaves the view untouched when no publish time is sent.
						long time = par.getLongValue("publishTime");
						if (time > 0) {
							my_complaint_detail_Time.setText(TimerHelper
									.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
						}

						my_complaint_person_name.setText(Helper.value(
								par.getString("name"), ""));

						my_complaint_person_phone.setText(Helper.value(
								par.getString("linkPhone"), ""));
						String address = Helper.value(
								par.getString("address"), "");

						my_complaint_person_address.setText(address);

						my_complaint_person_content.setText(Helper.value(
								par.getString("intro"), ""));

						long time1 = par.getLongValue("createTime");
						if (time1 > 0) {
							my_complaint_person_time.setText(TimerHelper
									.getFromatDate("yyyy-MM-dd", time1));
						}

						// State codes map to "not accepted" (1), "accepted" (2) and "rejected"
						// (3); any other value leaves the view's layout text in place.
						int state = par.getIntValue("state");
						if (state == 1) {
							my_complaint_review_state.setText("未受理");
						} else if (state == 2) {
							my_complaint_review_state.setText("已受理");
						} else if (state == 3) {
							my_complaint_review_state.setText("已拒绝");
						}
						// isGrant 1 means the reward was paid out and 2 means it was not; other
						// values set nothing.
						int flag = par.getIntValue("isGrant");
						if (flag == 1) {
							my_complaint_police_shangjin.setText("已发放");
						} else if (flag == 2) {
							my_complaint_police_shangjin.setText("未发放");
						}
						my_complaint_police_declare.setText(Helper.value(
								par.getString("policeIntro"), ""));

						long time2 = par.getLongValue("policeHandleTime");
						if (time2 > 0) {
							my_complaint_chuli_time.setText(TimerHelper
									.getFromatDate("yyyy-MM-dd HH:mm:ss", time2));
						}

						// Clearing first means a repeated reply replaces the grid contents instead
						// of appending duplicates; a missing or empty "attachment" array leaves
						// the grid empty.
						list.clear();
						JSONArray array = par.getJSONArray("attachment");
						if (array != null && array.size() > 0) {
							list.addAll(array);
						}
						// The same list instance is passed again after refilling it.
						detailComplaintRecyclerView.setDataSource(list);

					}

				});

	}

	/**
	 * Holds the picture icon and delete icon of list_item_picture; its own click handler does
	 * nothing and its long-click returns false, so taps are handled by the listeners set in
	 * onBindData.
	 */
	private class MyViewHolder extends BaseViewHolder {

		private ImageView addico;
		private ImageView delete;

		public MyViewHolder(View itemView) {
			super(itemView);
			addico = (ImageView) itemView.findViewById(R.id.addico);
			delete = (ImageView) itemView.findViewById(R.id.delete);
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public boolean onLongClick(View v) {
			return false;
		}

	}

	/**
	 * 
	 * @param path
	 * 从服务器上下载文件到本地
	 */
	private void downloadFile(final String path) {
		// The server-relative path is appended to the external storage root, for example
		// "/storage/emulated/0" + "/" + "files/a.doc" gives "/storage/emulated/0/files/a.doc".
		final String target = Environment.getExternalStorageDirectory() + "/"
				+ path;
		// A target that resolves outside external storage is dropped without any toast.
		if (!isInsideExternalStorage(target)) {
			return;
		}
		// The toast below announces the start; a failed download shows a second toast.
		HttpUtils http = new HttpUtils();
		Toast.makeText(MyComplaintsDetailActivity.this, "下载中...", Toast.LENGTH_SHORT)
				.show();
		// The remote copy is fetched from BASE_IMAGE_URL plus the same relative path, and on
		// success Dialog shows the local target.
		http.download(UrlConfig.BASE_IMAGE_URL + path, target,
				new RequestCallBack<File>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(MyComplaintsDetailActivity.this, "下载失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Dialog(target);

					}
				});

	}

	/**
	 * Canonical paths resolve ".." segments and links, so "files/../../x" ends up outside the root
	 * and fails the prefix test. The trailing separator stops a sibling such as
	 * "/storage/emulated/0extra" from passing. Any IOException counts as outside, so no download
	 * starts.
	 */
	private boolean isInsideExternalStorage(String target) {
		try {
			String base = Environment.getExternalStorageDirectory()
					.getCanonicalPath();
			String file = new File(target).getCanonicalPath();
			return file.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 
	 * @param path
	 * 下载完成 弹出提示
	 */
	private void Dialog(String path) {
		LayoutInflater inflater = LayoutInflater
				.from(MyComplaintsDetailActivity.this);
		View layout = inflater.inflate(R.layout.delete_dialog, null);
		final AlertDialog dialog = new AlertDialog.Builder(
				MyComplaintsDetailActivity.this).create();
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own content when first shown and would overwrite an earlier setContentView.
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口的内容页面,delete_dialog.xml文件中定义view内容
		window.setContentView(layout);
		TextView btn = (TextView) window.findViewById(R.id.tongzhis);
		// The "tongzhis" text shows the saved path when it is non-empty, and the "guanbi" button
		// only dismisses the dialog.
		if (!StringUtils.isEmpty(path)) {
			btn.setText(path);
		}
		ImageButton date = (ImageButton) window.findViewById(R.id.guanbi);
		date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

	}

}
