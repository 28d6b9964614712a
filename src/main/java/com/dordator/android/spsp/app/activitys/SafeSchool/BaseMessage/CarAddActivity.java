/*
 * Lets the user build a photo grid for a vehicle entry: tapping a cell opens a picture selection
 * dialog, the chosen image is uploaded, and the server's reply is stored as that cell's path. list
 * starts with one add cell. Tapping a cell saves its position in index and calls
 * FileUtil.showSelectDialog. When BaseTackPhotoActivity reports takeSuccess, the file goes to
 * upFile, whose success callback writes into list at index and re-sets the data source. index is
 * the only link between the tap and the asynchronous upload result.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.models.ImageModel;
import com.dordator.android.spsp.base.utils.FileUtil;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_car_add)
public class CarAddActivity extends BaseTackPhotoActivity implements UITableViewDelegate {
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    /**
     * Cells in display order; entries with isAdd true are drawn as the add button.
     */
    private List<ImageModel> list;
    /**
     * Position of the last tapped cell, read later by the upload success callback.
     */
    private int index;

    @Override
    protected void init() {

        list=new ArrayList<>();

        // Seeds one add cell so that an empty grid still offers a way to pick a picture.
        ImageModel model=new ImageModel();
        model.setIsAdd(true);
        list.add(model);

        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(list);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(CarAddActivity.this).inflate(R.layout.list_item_picture, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, final int position) {
        final ImageModel model=list.get(position);
        ViewHolder holder=(ViewHolder)hoderView;
        // Add cells show the addpic icon with no delete button. Other cells load their image from
        // BASE_IMAGE_URL plus the stored path and show delete.
        if(model.isAdd()){
            holder.addico.setImageResource(R.drawable.addpic);
            holder.delete.setVisibility(View.GONE);
        }else{
            ImageUtil.ShowIamge(holder.addico, UrlConfig.BASE_IMAGE_URL+model.getUrl());
            holder.delete.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the dialog opens, because the upload result arrives later
                // with no other way to tell which cell it belongs to.
                index=position;
                // Passes the cell's current path to the selection dialog.
                addPic(model.getUrl());
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry at the bound position, then re-sets the data source to redraw
                // the grid.
                list.remove(position);
                recyclerView.setDataSource(list);
            }
        });
    }

    private void addPic(String path){
        FileUtil.showSelectDialog(this,path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(String imagePath) {
        // Lets the base class handle the result first, then uploads the picked file.
        super.takeSuccess(imagePath);
        File file = new File(imagePath);
        upFile(file);
    }

    private void upFile(File file){
        // The byte count is compared directly, so any file above 2 MiB is refused.
        if(file.length() > 2L * 1024 * 1024){
            showCustomToast("请上传2M以内的图片！");
            return;
        }
        // Multipart body with the file under fileName and isCompress sent as the string false.
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("fileName", file);
        para.addBodyParameter("isCompress", "false");

        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {

                // The response string is stored as the cell's path and becomes an image address at
                // bind time, when it is prefixed with BASE_IMAGE_URL.
                list.get(index).setUrl(str);
                list.get(index).setIsAdd(false);
                // A new add cell is appended only when the filled cell was the last one. For
                // example, with [photo, add], an upload at index 1 gives [photo, photo, add],
                // while replacing index 0 leaves the size at 2.
                if(index==list.size()-1){
                    ImageModel model=new ImageModel();
                    model.setIsAdd(true);
                    list.add(model);
                }
                recyclerView.setDataSource(list);
            }

            @Override
            public void complete(String str) {

            }

        });
    }

    /**
     * Holds the image and delete views found once per inflated cell; taps are wired in onBindData.
     */
    private class ViewHolder extends BaseViewHolder {

        private ImageView addico;
        private ImageView delete;


        public ViewHolder(View itemView) {
            super(itemView);
            addico=(ImageView) itemView.findViewById(R.id.addico);
            delete=(ImageView) itemView.findViewById(R.id.delete);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
