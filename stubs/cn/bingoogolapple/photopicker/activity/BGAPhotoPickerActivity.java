// Stand-in for the BGA photo picker (the gallery and camera: a device): a screen that lists the image files
// found in the folder it is given, lets up to the given count be ticked and returns their paths.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class BGAPhotoPickerActivity extends Activity {

    private static final String EXTRA_IMAGE_DIR = "EXTRA_IMAGE_DIR";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";

    private final ArrayList<String> images = new ArrayList<>();
    private ListView listView;
    private int maxChooseCount;

    /**
     * pauseOnScroll is ignored in this stub; in the library it pauses image loading while the list
     * scrolls.
     */
    public static Intent newIntent(Context context, File imageDir, int maxChooseCount,
                                   ArrayList<String> selectedImages, boolean pauseOnScroll) {
        Intent intent = new Intent(context, BGAPhotoPickerActivity.class);
        intent.putExtra(EXTRA_IMAGE_DIR, imageDir);
        intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
        intent.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selectedImages);
        return intent;
    }

    public static ArrayList<String> getSelectedImages(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        maxChooseCount = getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1);
        // In this stub the images are only the files in imageDir; the library lists the device's
        // photo albums and uses imageDir as the folder for camera shots, with null meaning no
        // camera.
        File dir = (File) getIntent().getSerializableExtra(EXTRA_IMAGE_DIR);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp"))) {
                    images.add(file.getAbsolutePath());
                }
            }
        }
        Collections.sort(images);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, images));
        listView.setEmptyView(empty);
        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
        if (selected != null) {
            for (String path : selected) {
                int index = images.indexOf(path);
                if (index >= 0) {
                    listView.setItemChecked(index, true);
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > maxChooseCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(BGAPhotoPickerActivity.this, "最多只能选择" + maxChooseCount + "张图片",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> chosen = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < images.size(); i++) {
                    if (checked.get(i)) {
                        chosen.add(images.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_IMAGES, chosen));
                finish();
            }
        });
        root.addView(empty);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        setContentView(root);
    }
}
