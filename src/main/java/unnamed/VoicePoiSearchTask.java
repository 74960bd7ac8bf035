/*
 * Runs a voice POI search by converting the request parameters into a search URL wrapper and
 * passing it, with the recorded audio, to the search service. It needs no init and never asks for
 * confirmation. cancel pauses the session when taskInfo has a schema and otherwise returns to the
 * voice task.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.map.voice.VoiceUtils;
import com.autonavi.map.search.voice.model.VoiceRequestParams;
import com.autonavi.map.voice.task.VoiceTask;
import com.autonavi.minimap.search.inter.IPoiSearchUrlFactory;
import com.autonavi.minimap.search.inter.ISearchManager;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;

import de.greenrobot.event.EventBus;

/**
 * POI搜索
 */
public final class VoicePoiSearchTask extends VoiceTask {

    private final VoiceRequestParams requestParams;

    public VoicePoiSearchTask(VoiceRequestParams requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public void init() throws TaskInitException {

    }

    @Override
    public boolean needsConfirm() {
        return false;
    }

    @Override
    public void onReset() {
        // On the voice main page an event is posted first and the search is told not to show its
        // tip. Elsewhere the tip is shown.
        if (VoiceUtils.isVoiceMainFragment()) {
            EventBus.getDefault().post(VoiceEvent.of(25));
        }
        PoiSearchUrlWrapper urlWrapper = VoiceUtils.getUrlWrapperByVoiceParams(requestParams);

        IPoiSearchUrlFactory urlFactory = CC.getService(IPoiSearchUrlFactory.class);
        // If either the URL factory or the search manager service is missing, no search runs and
        // nothing is reported.
        if (urlFactory != null) {
            urlFactory.setWrapper(urlWrapper);
            ISearchManager searchManager = CC
                    .getService(ISearchManager.class);
            if (searchManager != null) {
                boolean isShowTip = !VoiceUtils.isVoiceMainFragment();
                searchManager.searchByRawDataByVoiceSearch(urlWrapper, audioData,
                        urlWrapper.keywords, isShowTip);
            }
        }
    }

    @Override
    public void cancel() {
        if (!TextUtils.isEmpty(taskInfo.schema)) {
            controller.pauseSession();
        } else {
            controller.switchToVoiceTask();
        }
    }

}
