/*
 * Process-wide holder that sets up the Giphy SDK and opens its picker dialog, handing each picked
 * item to a GifManager that downloads it. init must run before show: it sets the SDK key, the dark
 * theme and the rendition settings, and creates the GifManager, all of which show reads. show
 * reuses one dialog fragment, adds it only when no fragment tagged "gifphy" exists, and reattaches
 * both listeners on each call. The fragment reference is cleared and the optional CallBack told
 * when the user dismisses the picker or when a download completes, so the next show builds a fresh
 * fragment.
 */
package com.fentalix.giphy.utils;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.RenditionType;
import com.giphy.sdk.ui.GPHContentType;
import com.giphy.sdk.ui.GPHSettings;
import com.giphy.sdk.ui.views.GiphyDialogFragment;
import com.fentalix.giphy.Default;
import com.fentalix.giphy.DialogCallback;

import java.lang.ref.WeakReference;

import com.giphy.sdk.ui.Giphy;
import com.giphy.sdk.ui.themes.GPHTheme;

public class GifInstance {
    private GiphyDialogFragment giphyDialogFragment;
    private static GifInstance instance;
    private Context context;
    private GifManager gifManager;
    private GPHSettings gphSettings;
    /**
     * Optional observer told when the picker opens and again after it closes for either reason.
     */
    public interface CallBack{
        void show();
        void dismiss();
    }
    private CallBack callBack;
    /**
     * Lazily creates the shared instance on first call; init still has to be called on it before
     * show.
     */
    public static GifInstance getInstance() {
        if (instance == null) {
            instance = new GifInstance();
        }
        return instance;
    }


    public void init(Context mcontext){
        WeakReference<Context> contextWeakReference=new WeakReference(mcontext);
        context=contextWeakReference.get();
        Giphy.INSTANCE.configure(context, Default.APP_KEY,false);
        gphSettings =new GPHSettings();
        gphSettings.setTheme(GPHTheme.Dark);
        // Grid previews use fixed-width renditions, while the confirmation screen shows the
        // original.
        gphSettings.setRenditionType(RenditionType.fixedWidth);
        gphSettings.setConfirmationRenditionType(RenditionType.original);
        gifManager=new GifManager(context);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void show(FragmentManager fragmentManager,DialogCallback dialogCallback){
        if (giphyDialogFragment==null) {
            giphyDialogFragment = GiphyDialogFragment.Companion.newInstance(gphSettings);
        }
        // Checking both isAdded and the tag means a repeat call while the picker is up does not
        // stack a second one.
        if(!giphyDialogFragment.isAdded()&&fragmentManager.findFragmentByTag("gifphy")==null) {
            giphyDialogFragment.show(fragmentManager, "gifphy");//全局要控制只显示一个
            if (callBack != null) {
                callBack.show();
            }
        }
        giphyDialogFragment.setGifSelectionListener(new GiphyDialogFragment.GifSelectionListener() {
            @Override
            public void onGifSelected(Media media, String s, GPHContentType gphContentType) {
                gifManager.handleMedia(media);
            }

            @Override
            public void onDismissed(GPHContentType gphContentType) {
                try {
                    // The reference is cleared even if dismiss throws, so the next show starts
                    // with a new fragment.
                    giphyDialogFragment.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
                giphyDialogFragment=null;
                if (callBack != null) {
                    callBack.dismiss();
                }
            }

            public void didSearchTerm(String s) {
            }
        });
        // Replaces GifManager's callback on every show; it fires once the selected file is on
        // disk, closing the picker before the caller is told.
        gifManager.setDialogCallback(new DialogCallback() {
            @Override
            public void onItemSelected() {
                giphyDialogFragment.dismiss();
                giphyDialogFragment=null;
                if (callBack != null) {
                    callBack.dismiss();
                }
                if (dialogCallback != null) {
                    dialogCallback.onItemSelected();
                }
            }
        });
    }
}
