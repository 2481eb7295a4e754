/*
 * An activity that lets the user browse directories and pick one, returning the chosen absolute
 * path and the storage root it lies under as the "data" and "rootPath" extras on its own launch
 * intent with RESULT_OK. With no current folder it lists storage roots: primary external storage
 * plus at most one removable volume found by reflection on StorageManager. Tapping an item
 * descends and pushes the list's scroll offset onto a stack; the folder-back button or Back key
 * climbs to the parent and pops that offset. The navigation state is shared by all handlers:
 * currentFolder (null means the roots screen), items (the adapter's list), rootItems and
 * scrollPositions. Taps on folders under a removable root open a permission dialog instead of
 * descending, and new folders can be created inside the current one.
 */
package com.fentalix.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fentalix.filebrowser.view.ScrollRecycler;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import filebrowser.NewFolderDialog;
import filebrowser.FolderPermissionDialog;
import adapter.FolderAdapter;
import font.FontHolder;
import model.FolderItem;

/**
 * 文件夹选择器
 * 选中后将文件夹路径和所在根目录通过 Intent 返回给调用者
 */
public class FolderChooser extends AppCompatActivity {

    /**
     * Custom list view whose getScroll and setScroll offset is what popScrollOffset saves before a
     * descent.
     */
    private ScrollRecycler recyclerView;
    private TextView pathText;
    private View centerLayout;
    private View folderBackButton;
    private View addFolderButton;
    private View selectButton;

    private FolderAdapter adapter;
    /**
     * Handed to the adapter in onCreate; it is cleared and refilled in place, never reassigned,
     * before each notifyDataSetChanged call.
     */
    private List<FolderItem> items = new ArrayList<FolderItem>();
    private LinearLayoutManager layoutManager;

    private StorageManager storageManager;

    /**
     * Roots from the last loadRoots call, used to detect that back should return to the roots
     * screen, to find rootPath on select, and to spot removable roots on tap.
     */
    private List<FolderItem> rootItems = new ArrayList<FolderItem>();
    /**
     * Null means the roots list is showing; back handling, the add and select buttons,
     * updateCenterVisibility and onResume all branch on this.
     */
    private File currentFolder = null;
    /**
     * Stack of scroll offsets with the newest at index 0: a descent inserts at 0 and each back
     * step removes index 0, so offsets come back in reverse order of entry.
     */
    private List<Integer> scrollPositions = new ArrayList<Integer>();
    String lastPath = null;
    private View noDataLayout;


    //创建文件夹后的操作
    private void scrollToFolder(String name) {
        // Reloads the current folder unscrolled, then finds the new folder's row by name; if no
        // row matches the position stays 0, and with several matches the last one wins.
        loadFolders(0);
        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(items.get(i).getFile().getName())) {
                position = i;
            }
        }
        //滚动到新建的文件夹
        recyclerView.smoothScrollToPosition(position);
        Toast.makeText(this, getResources().getString(R.string.create_folder_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands back the current offset and resets it to 0 so the folder about to load starts at the
     * top.
     */
    private int popScrollOffset() {
        int y = recyclerView.getScroll();
        recyclerView.setScroll(0);
        return y;
    }

    //加载顶级路径
    private void loadRoots() {
        // Does not touch currentFolder; callers only reach here with it null, which keeps the
        // center layout hidden by updateCenterVisibility below.
        items.clear();
        rootItems.clear();
        FolderItem internalStorageItem = new FolderItem(Environment.getExternalStorageDirectory());
        internalStorageItem.setRoot(true);
        internalStorageItem.setName(getResources().getString(R.string.internal_storage));
        internalStorageItem.setIcon(R.mipmap.img_settings_folder_phone);
        internalStorageItem.setRemovable(false);
        items.add(internalStorageItem);
        rootItems.add(internalStorageItem);

        //开始检测SD卡
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            List<String> paths = getStorageVolumePaths(true);
            Log.e("TAG", " THIS ADD=" + internalStorageItem.getFile().getAbsolutePath());
            for (int i = 0; i < paths.size(); i++) {
                FolderItem sdCardItem = new FolderItem(new File(paths.get(i)));
                sdCardItem.setIcon(R.mipmap.img_settings_sd);
                sdCardItem.setRoot(true);
                sdCardItem.setRemovable(true);
                sdCardItem.setName(getResources().getString(R.string.sd_memory_card));
                items.add(sdCardItem);
                rootItems.add(sdCardItem);
                Log.e("TAG", " THIS ADD=" + sdCardItem.getFile().getAbsolutePath());
            }
        }
        adapter.notifyDataSetChanged();
        pathText.setText("/");
        updateCenterVisibility();
    }

    /**
     * Matches by substring, and the first root in list order wins, so the internal storage entry
     * is checked before the SD card; e.g. /storage/emulated/0/DCIM yields /storage/emulated/0.
     * Needs currentFolder set, and returns null when no root path is contained in it.
     */
    private File findCurrentRoot() {

        for (int i = 0; i < rootItems.size(); i++) {
            if (this.currentFolder.getAbsolutePath().contains(rootItems.get(i).getFile().getAbsolutePath())) {
                return rootItems.get(i).getFile();
            }
        }
        return null;
    }

    //通过反射获取存储卷路径，返回第一个匹配的
    private List<String> getStorageVolumePaths(final boolean isRemovable) {
        List<String> storageVolumePaths = new ArrayList<String>();
        storageManager = (StorageManager) this.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> StorageValumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = StorageValumeClazz.getMethod("getPath");
            Method isRemovableMethod = StorageValumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);
            for (int i = 0; i < Array.getLength(result); i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = ((Boolean) isRemovableMethod.invoke(storageVolumeElement)).booleanValue();
                if (isRemovable == removable) {
                    storageVolumePaths.add(path);
                    return storageVolumePaths;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return storageVolumePaths;
    }

    //控制文件夹总的显示和隐藏
    private void updateCenterVisibility() {
        // The center layout is hidden on the roots screen and shown inside any folder.
        if (currentFolder == null) {
            centerLayout.setVisibility(View.GONE);
        } else {
            centerLayout.setVisibility(View.VISIBLE);
        }
    }

    //加载一个文件夹下 所有的文件夹，大小不用加载
    private void loadFolders(int scrollY) {
        // The label is set before listing, so if listFiles returns null (e.g. an unreadable
        // directory) the new path shows while the previous items stay on screen unchanged.
        pathText.setText(currentFolder.getAbsolutePath());//加载路径
        File[] list = currentFolder.listFiles(folderFilter);
        if (list == null) {
            return;
        }
        items.clear();
        //加载当前目录下所有的文件夹
        for (int i = 0; i < list.length; i++) {
            FolderItem folderItem = new FolderItem(list[i]);
            folderItem.setIcon(R.mipmap.img_folder_folder);
            folderItem.setName(list[i].getName());
            //数子目
            File[] tempFiles = list[i].listFiles(folderFilter);
            folderItem.setDetail(tempFiles != null ? tempFiles.length + " " + getResources().getString(R.string.item) : "0" + " " + getResources().getString(R.string.item));
            if (folderItem.getSize().equals("-1")) continue;
            items.add(folderItem);
        }

        // Names are compared with String.compareTo, which is case-sensitive, so uppercase sorts
        // first: "Zoo" comes before "apple".
        Collections.sort(items, new FileNameComparator(2));
        adapter.notifyDataSetChanged();
        //恢复滑动点
        if (scrollY != 0) recyclerView.scrollBy(0, scrollY);

        // Swaps in the no-data layout for an empty folder, including one whose only entries are
        // files or hidden folders.
        if (items != null && items.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        updateCenterVisibility();
    }

    //文件过滤，过滤所有隐藏的文件和文件夹
    FilenameFilter folderFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            // Keeps only directories that File.isHidden does not report as hidden, so files never
            // appear in the list.
            File file = new File(dir, name);
            if (!file.isHidden() && file.isDirectory()) {//过滤所有隐藏，且只显示文件夹
                return true;
            } else {
                return false;
            }
        }
    };

    class FileNameComparator implements Comparator<FolderItem> {

        int order = 0;

        FileNameComparator(int order) {
            this.order = order;
        }

        /**
         * Collapses the name comparison to -1, 0 or 1; equal names give 0.
         */
        public int compareItems(FolderItem item1, FolderItem item2) {
            if (item1.getFile().getName().compareTo(item2.getFile().getName()) > 0) {
                return 1;
            } else if (item1.getFile().getName().compareTo(item2.getFile().getName()) < 0) {
                return -1;
            }
            return 0;
        }

        @Override
        public int compare(FolderItem item1, FolderItem item2) {
            return compareItems(item1, item2);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The top-level back button closes the chooser without setting a result.
            if (view.getId() == R.id.btn_back) {
                finish();
                return;
            }
            // Folder-back: when the current folder is exactly a root path, it returns to the roots
            // screen; otherwise it moves to the parent and restores the offset on top of the
            // stack. E.g. /storage/emulated/0/DCIM goes to /storage/emulated/0 and pops one
            // offset.
            if (view.getId() == R.id.btn_folder_back) {
                if (currentFolder == null) {
                    loadRoots();//加载SD卡根目录
                    return;
                }
                //这里是首页，需要去掉，所以等于null
                String curPath = currentFolder.getAbsolutePath();
                for (int i = 0; i < rootItems.size(); i++) {
                    if (curPath.equals(rootItems.get(i).getFile().getAbsolutePath())) {
                        currentFolder = null;
                    }
                }

                if (currentFolder != null) {
                    currentFolder = currentFolder.getParentFile();
                    int scrollY = 0;
                    if (scrollPositions != null && !scrollPositions.isEmpty()) {
                        scrollY = scrollPositions.get(0);
                        scrollPositions.remove(0);
                    }
                    loadFolders(scrollY);
                } else {
                    // Returning to the roots also pops the offset saved when that root was
                    // entered, applied after the roots are reloaded.
                    loadRoots();
                    if (!scrollPositions.isEmpty()) {
                        recyclerView.scrollBy(0, scrollPositions.remove(0));
                    }
                }
                return;
            }
            // Creating a folder is only offered inside a folder; on the roots screen the tap does
            // nothing.
            if (view.getId() == R.id.btn_add_folder) {
                if (currentFolder != null) {
                    NewFolderDialog dialog = new NewFolderDialog(FolderChooser.this);
                    dialog.setClickListener(new NewFolderDialog.NewFolderListener() {
                        @Override
                        public void onClickLeft(View leftView) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onClickRight(View rightView) {

                            String newFolderName = dialog.getInputText();
                            if (newFolderName != null && !newFolderName.equals("")) {
                                // The path is built by string concatenation and created with
                                // mkdirs, so a name containing separators creates nested folders;
                                // if mkdirs returns false nothing is shown and the dialog stays
                                // open.
                                File file = new File(currentFolder.getAbsoluteFile() + File.separator + newFolderName + File.separator);

                                if (file.exists()) {
                                    Toast.makeText(FolderChooser.this, getResources().getString(R.string.folder_is_exists), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (file.mkdirs()) {
                                        scrollToFolder(newFolderName);
                                        dialog.dismiss();
                                    }
                                }
                            } else {
                                Toast.makeText(FolderChooser.this, getResources().getString(R.string.pleast_input_folder_name), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialog.show();
                    dialog.requestInputFocus();
                }
                return;
            }
            // Select works only inside a folder; the result rides on the activity's own launch
            // intent, with rootPath taken from findCurrentRoot.
            if (view.getId() == R.id.btn_select) {
                if (currentFolder != null) {
                    String path = currentFolder.getAbsolutePath();
                    if (path != null && !path.equals("")) {
                        FolderChooser.this.getIntent().putExtra("data", path);
                        FolderChooser.this.getIntent().putExtra("rootPath", findCurrentRoot().getAbsolutePath());
                        FolderChooser.this.setResult(Activity.RESULT_OK, FolderChooser.this.getIntent());
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Does nothing when no shared typeface is set; each id passed must refer to a TextView or the
     * cast throws.
     */
    private void applyTypeface(int... ids) {
        if (FontHolder.typeface != null) {
            for (int id : ids) {
                ((TextView) findViewById(id)).setTypeface(FontHolder.typeface);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_filebrowser);
        recyclerView = (ScrollRecycler) findViewById(R.id.recycler_view);
        pathText = (TextView) findViewById(R.id.this_path);
        centerLayout = findViewById(R.id.layout_center);
        folderBackButton = findViewById(R.id.btn_folder_back);
        selectButton = findViewById(R.id.btn_select);
        addFolderButton = findViewById(R.id.btn_add_folder);
        noDataLayout = findViewById(R.id.layout_no_data);

        pathText.setSelected(true);       // 开启跑马灯
        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        folderBackButton.setOnClickListener(clickListener);
        selectButton.setOnClickListener(clickListener);
        addFolderButton.setOnClickListener(clickListener);

        adapter = new FolderAdapter(items, this);
        adapter.setItemClickListener(new FolderAdapter.ItemClickListener() {
            @Override
            public void onItemClick(FolderItem item, int position) {
                //  切换到这个文件夹
                if (item == null || item.getFile() == null) {
                    return;
                }
                // A tap on any item whose path contains a removable root's path is handled here
                // and never descends, even when no dialog ends up shown.
                for (int i = 0; i < rootItems.size(); i++) {
                    if (rootItems.get(i).isRemovable()) {
                        if (rootItems.get(i).getFile() == null || rootItems.get(i).getFile().getAbsolutePath() == null) {
                            continue;
                        }

                        if (item.getFile().getAbsolutePath().contains(rootItems.get(i).getFile().getAbsolutePath())) {
                            //判断sd根目录
                            File[] dirs = getExternalFilesDirs("");
                            if (dirs == null || dirs.length <= 0) {
                                dirs = new File[]{getExternalFilesDir("")};
                            }
                            for (int j = 0; j < dirs.length; j++) {
                                // A null entry, such as an unavailable volume, abandons the whole
                                // tap without showing anything.
                                if(dirs[j] == null){
                                    return;
                                }
                                // A dialog is shown for each app directory lying on this SD root,
                                // passing that directory and the root to it.
                                if (dirs[j].getAbsolutePath().contains(rootItems.get(i).getFile().getAbsolutePath())) {
                                    //SD卡上的目录，弹出对话框选择可用的文件夹
                                    final FolderPermissionDialog dialog = new FolderPermissionDialog(FolderChooser.this, dirs[j], rootItems.get(i).getFile());
                                    dialog.setClickListener(new FolderPermissionDialog.PermissionDialogListener() {
                                        @Override
                                        public void onClickLeft(View leftView) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onClickRight(View rightView) {
                                            dialog.dismiss();
                                            if (dialog.getFolder() == null) {
                                                return;
                                            }
                                            String path = dialog.getFolder().getAbsolutePath();
                                            if (path != null && !path.equals("")) {
                                                // Returns the folder picked in the dialog with the
                                                // dialog's root folder, in the same extras used by
                                                // the select button.
                                                FolderChooser.this.getIntent().putExtra("data", path);
                                                FolderChooser.this.getIntent().putExtra("rootPath", dialog.getRootFolder().getAbsolutePath());
                                                FolderChooser.this.setResult(Activity.RESULT_OK, FolderChooser.this.getIntent());
                                                finish();
                                            }
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                            return;
                        }
                    }
                }
                // Ordinary descent: the old folder's offset is pushed before the new folder loads
                // from the top, matching the pop done by folder-back.
                currentFolder = item.getFile();
                scrollPositions.add(0, popScrollOffset());
                loadFolders(0);
            }
        });
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.findFirstCompletelyVisibleItemPosition();
        recyclerView.setLayoutManager(layoutManager);
        applyTypeface(R.id.top_text, R.id.text_back, R.id.text_new_folder, R.id.text_select, R.id.this_path, R.id.text_no_folder_yet);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Inside a folder, Back acts like folder-back and returns false; on the roots screen the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFolder != null) {
                folderBackButton.performClick();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate loads nothing, so the first roots list appears here; inside a folder, resuming
        // keeps the current listing instead of jumping back to the roots.
        if (currentFolder == null) {
            loadRoots();
        }
    }
}
