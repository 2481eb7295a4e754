package download.dialog;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.example.solnenex.bean.ErrorMaterial;
import com.example.solnenex.bean.MaterialInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.magovideo.start.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A draft's missing material is fetched from the shop: with the server stopped it comes back as
 * failed (the editor then shows the failure dialog), with the server up it is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadingDialogTest {

    private List<ErrorMaterial> failed;
    private List<MaterialInfo> downloaded;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void restartServer() {
        LocalServers.startAll();
    }

    private void fetchMissingSticker() throws InterruptedException {
        failed = null;
        downloaded = null;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ErrorMaterial missing = new ErrorMaterial();
        missing.setMaterialId("14010");
        ArrayList<ErrorMaterial> list = new ArrayList<>();
        list.add(missing);
        Bundle args = new Bundle();
        args.putSerializable("list", list);
        DownLoadingDialog dialog = new DownLoadingDialog();
        dialog.setArguments(args);
        dialog.setListener(new DownLoadingDialog.DownloadListener2() {
            @Override
            public void downLoadSuccess(List<ErrorMaterial> all, List<ErrorMaterial> failMaterials, List<MaterialInfo> successMaterials) {
                failed = failMaterials;
                downloaded = successMaterials;
            }

            @Override
            public void onCancel(List<ErrorMaterial> all, List<MaterialInfo> successMaterials) {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "");
        for (int i = 0; i < 200 && failed == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    @Test
    public void serverStoppedReportsFailureServerUpDownloads() throws Exception {
        LocalServers.stopShop();
        fetchMissingSticker();
        assertEquals(1, failed.size());
        assertEquals(0, downloaded.size());

        LocalServers.startAll();
        fetchMissingSticker();
        assertEquals(0, failed.size());
        assertEquals(1, downloaded.size());
        assertEquals("14010", downloaded.get(0).getMaterialId());
    }
}
