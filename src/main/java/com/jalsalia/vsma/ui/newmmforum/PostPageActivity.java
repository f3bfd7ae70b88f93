/*
 * Lets the user publish a post made of picked images and up to roughly 500 characters of text.
 * Each image is a Tag whose url starts as a local file path. The same tags list backs the image
 * grid adapter, feeds the tag cloud through getTagSort, and is read on send. For SEND_PAGE,
 * onConnection uploads the image bytes, swaps each local path for its returned URL, posts the text
 * with the tags, and deletes or restores local files depending on the outcome. onProcessData then
 * treats a non-null result as the new post id and opens its detail page.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.UploadImageResult;
import com.jalsalia.vsma.data.model.page.Tag;
import com.jalsalia.vsma.data.model.page.TagConfig;
import com.jalsalia.vsma.data.model.page.Tag_;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.ui.mmforum.FileUtils;
import com.jalsalia.vsma.ui.usercenter.ModifyUploadPicActivity;
import com.jalsalia.vsma.view.MyGridView;
import com.jalsalia.vsma.view.ToastManager;
import com.jalsalia.vsma.view.widget.page.TagCloudView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PostPageActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Action code passed to sync by onClick and matched in both onConnection and onProcessData.
     */
    public final int SEND_PAGE = 101;
    PostImagesAdpter adpter;
    MyGridView pickImages;
    public View root;
    EditText addText;
    TagCloudView tagCloudView;
    /**
     * This exact list instance is handed to the adapter, so appending to it and calling
     * notifyDataSetChanged is enough to show a new image.
     */
    ArrayList<Tag> tags = new ArrayList<Tag>();

    /**
     * Scratch buckets filled by type inside getTagSort and cleared before it returns.
     */
    ArrayList<Tag_> brandTags = new ArrayList<Tag_>();
    ArrayList<Tag_> customTags = new ArrayList<Tag_>();
    ArrayList<Tag_> descTags = new ArrayList<Tag_>();
    String aid;//发布成功后aid

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_page);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new image tag arriving through the "tag_data" extra is appended, and the tag cloud is
        // rebuilt from every tag.
        tags.add((Tag) intent.getSerializableExtra("tag_data"));
        adpter.notifyDataSetChanged();
        tagCloudView.setTags(getTagSort());
    }

    private void initView() {
        // The starting tag is optional; without it the screen opens with no images.
        Tag data = (Tag) getIntent().getSerializableExtra("tag_data");
        if (data != null) {
            tags.add(data);
        }
        root = findViewById(R.id.root);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.send_btn).setOnClickListener(this);
        pickImages = (MyGridView) findViewById(R.id.img_picker);
        pickImages.setExpanded(true);
        tagCloudView = (TagCloudView) findViewById(R.id.added_tags);
        addText = (EditText) findViewById(R.id.add_text);
        adpter = new PostImagesAdpter(this);
        adpter.setModels(tags);
        pickImages.setAdapter(adpter);
        addText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // Runs before each edit and only warns once the text is already at 500 characters
                // or more; the text is not trimmed here.
                if (addText.getText().length() >= 500) {
                    Toast.makeText(PostPageActivity.this, "不能再添加文字了哦", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tagCloudView.setTags(getTagSort());
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send_btn:
                // At least one image is required, so an empty list stops before any upload starts.
                if (tags.size() == 0) {
                    ToastManager.show(this, "请上传至少一张照片哦~");
                    return;
                }
                sync(SEND_PAGE);
                break;
            default:
                break;
        }
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        switch (action) {
            case SEND_PAGE:
                try {
                    // Bytes are collected in list order so that upload result i lines up with tag
                    // i.
                    ArrayList<byte[]> imgDatas = new ArrayList<byte[]>();
                    for (Tag item : tags) {
                        byte[] data = FileUtils.File2byte(item.getUrl());
                        imgDatas.add(data);
                    }
                    ArrayList<UploadImageResult> imgResult = DataService
                            .getInstance(this).uploadImage(imgDatas);
                    // A null or empty upload result returns null, which onProcessData reports as a
                    // failed post.
                    if (imgResult != null && imgResult.size() > 0) {
                        // Local paths are saved before the urls are overwritten, so they can be
                        // deleted after success or restored after failure.
                        ArrayList<String> localPaths = new ArrayList<String>();
                        for (Tag item : tags) {
                            localPaths.add(item.getUrl());
                        }
                        // Bounded by the result count; for example, 3 tags and 3 results replace
                        // all three urls with their remote ones.
                        for (int i = 0; i < imgResult.size(); i++) {
                            tags.get(i).setUrl(imgResult.get(i).getUrl());
                        }
                        Object result = null;
                        try {
                            result = DataService.getInstance(this).postPage(
                                    addText.getText().toString(), tags);
                        } finally {
                            // Runs even if postPage throws. A non-null result removes the
                            // temporary files. Otherwise each url gets its local path back, so a
                            // retry reads the files again.
                            if (result != null) {
                                //删除本地临时文件
                                for (String path : localPaths) {
                                    deleteTemFile(path);
                                }
                            } else {
                                for (int i = 0; i < localPaths.size(); i++) {
                                    tags.get(i).setUrl(localPaths.get(i));
                                }
                            }
                        }
                        return result;
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * 移除上传的tag
     */
    public void removeTag(ArrayList<Tag_> deltags) {
        // Drops from each bucket every entry whose content text equals that of any entry in
        // deltags, then rebuilds the cloud.
        for (Tag_ t : brandTags) {
            for (Tag_ deltag : deltags) {
                if (t.getContent().equals(deltag.getContent())) {
                    brandTags.remove(t);
                }
            }
        }
        for (Tag_ t : customTags) {
            for (Tag_ deltag : deltags) {
                if (t.getContent().equals(deltag.getContent())) {
                    customTags.remove(t);
                }
            }
        }
        for (Tag_ t : descTags) {
            for (Tag_ deltag : deltags) {
                if (t.getContent().equals(deltag.getContent())) {
                    descTags.remove(t);
                }
            }
        }
        tagCloudView.setTags(getTagSort());
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        switch (action) {
            case SEND_PAGE:
                if (data != null) {
                    // The result's string form becomes aid, which goToDetail puts into the page
                    // URL and curId; it must be set before that call.
                    aid = data.toString();
                    ToastManager.show(getApplicationContext(), "发布成功！");
                    goToDetail();
                    finish();
                } else {
                    ToastManager.show(getApplicationContext(), "发布失败！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 with RESULT_OK takes the camera route with a fresh intent after a 500 ms delay.
        // 1002 takes the picker route and reuses the returned intent along with its extras.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoModifyPic(true, new Intent());
                }
            }, 500);
        } else if (requestCode == 1002 && data != null) {
            gotoModifyPic(false, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Walks every TagConfig of every tag. A brand tag evicts any earlier brand tag with the same
     * id before being appended, so ids A, B, A give [B, A]. "diy" tags go to the custom bucket and
     * all others to the description bucket. The result lists brand, then custom, then description
     * tags, and the buckets are cleared so each call starts empty.
     */
    private List<Tag_> getTagSort() {
        for (Tag item : tags) {
            for (TagConfig tc : item.getTagConfig()) {
                for (Tag_ t : tc.getTags()) {
                    if (t.getType().equals("brand")) {
                        if (brandTags.size() > 0) {
                            Iterator<Tag_> iterator = brandTags.iterator();
                            while (iterator.hasNext()) {
                                if (iterator.next().getTagId().equals(t.getTagId())) {
                                    iterator.remove();
                                }
                            }
                            brandTags.add(t);
                        } else {
                            brandTags.add(t);
                        }
                    } else if (t.getType().equals("diy")) {
                        customTags.add(t);
                    } else {
                        descTags.add(t);
                    }
                }
            }
        }
        ArrayList<Tag_> list = new ArrayList<Tag_>();
        list.addAll(brandTags);
        list.addAll(customTags);
        list.addAll(descTags);
        brandTags.clear();
        customTags.clear();
        descTags.clear();
        return list;
    }

    private void gotoModifyPic(boolean isCamera, Intent data) {
        // Retargets the given intent, keeping any picker extras, and adds the adapter popup's save
        // path plus the screen width as default size.
        data.setClass(this, ModifyUploadPicActivity.class);
        data.putExtra("from", isCamera ? "camera" : "pics");
        data.putExtra("img_type", 3);
        data.putExtra("file_path", adpter.popupWindow.getSavePath());
        data.putExtra("default_size", AppConfig.getScreenWidth(getActivity()));
        startActivityForResult(data, 3);
    }

    void goToDetail() {
        // Opens the new post in WebActivity; to_uid is added only when a user is logged in.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "说说");
        intent.putExtra("url",
                WebHandler.addNormalParam("https://feed.example/detail?a_id=" + aid, this));
        intent.putExtra("curId", aid);
        intent.putExtra("isShare", true);
        if (AccountHelper.getInstance().isLogin(this)) {
            intent.putExtra("to_uid",AccountHelper.getInstance().getUserInfo().userId);
        }
        startActivity(intent);
    }

    /**
     * A null path or a missing file is ignored, and the delete result is not checked.
     */
    private void deleteTemFile(String mfilePath) {
        if (mfilePath == null)
            return;
        File file = new File(mfilePath);
        if (file.exists()) {
            file.delete();
        }
    }
}
