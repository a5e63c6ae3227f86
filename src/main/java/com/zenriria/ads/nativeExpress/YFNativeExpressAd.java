/*
 * Loads and shows one native express ad in a container by running up to three configured
 * strategies in turn: priority-ordered loading, a bidding round, and a flow through a flat list of
 * sources. The constructor reads the ad-space config, parses the three strategy codes and starts
 * the first one. When a strategy runs out of sources it starts the next code in the sequence, and
 * after the last it reports finalError to the listener. The bidding round collects every bidder's
 * result through a Handler, shows the highest eCPM and reports losses to the other bidders.
 * getECpm exposes the winning price scaled by the config coefficient.
 */
package com.zenriria.ads.nativeExpress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.zenriria.DataUtils;
import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.ShowCallback;
import com.zenriria.ads.YFAdBuilder;
import com.zenriria.entity.BidEntity;
import com.zenriria.entity.ExpEntity;
import com.zenriria.entity.PrioritiesEntity;
import com.zenriria.listener.AdError;
import com.zenriria.listener.YFNativeAdListener;
import com.zenriria.network.bean.DataBean;
import com.zenriria.utils.AdUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class YFNativeExpressAd {
    /**
     * Ad-type code that the ad-space config must carry; the constructor rejects any config whose
     * getAdTypes differs from it.
     */
    private final String advertisementKey="5";
    private final String TAG="YFNative";
    private KSNativeExpressAd ksNativeExpressAd;
    private TXNativeExpressAd txNativeExpressAd;
    private ZYNativeExpressAd zyNativeExpressAd;
    private CSJNativeExpressAd csjNativeExpressAd;
    private MSNativeExpressAd msNativeExpressAd;

    private Activity activity;
    private YFNativeAdListener adListener;
    private ViewGroup mContainer;
    private String adId;
    private boolean videoSoundEnable;
    /**
     * Error reported when every strategy is exhausted. It starts as the config error set in the
     * constructor, and each load failure replaces it, so the listener receives the most recent
     * failure.
     */
    private AdError finalError;

    /**
     * Position in infoDTOS of the flow entry being tried; loadFlow resets it to 0 and each failed
     * entry moves it forward by one.
     */
    private int index;

    private DataBean.AdSpaceListDTO adSpaceListDTO;
    private DataBean.AdSpaceListDTO.FirstStageDTO firstStageDTO;
    private List<DataBean.AdSpaceListDTO.ThirdStageDTO> thirdStageDTO;
    private DataBean.AdSpaceListDTO.SecondStageDTO secondStageDTO;
    private List<DataBean.AdSpaceListDTO.ThirdStageDTO.InfosDTO> infoDTOS;
    /**
     * Number of bid results received in the current bidding round; the handler compares it with
     * getSecondSize and resets it to 0 when the round completes.
     */
    int biddingSize=0;
    private List<BidEntity> biddingEntities;
    /**
     * Percentage applied to a winning eCPM before it is stored in expEntity, using integer
     * division by 100.
     */
    private int coefficients;
    private boolean permissionFlag;
    /**
     * Set only when permissionFlag is true and a source has loaded or shown; getECpm returns -1
     * while it is null.
     */
    private ExpEntity expEntity;
    private List<PrioritiesEntity> prioritiesEntityList;

    /**
     * Strategy codes for the first, second and third stage. "-99" matches no case in loadAd, so if
     * the config strategy is missing or malformed, loadAd does nothing.
     */
    private String firLoad="-99";
    private String secLoad="-99";
    private String thiLoad="-99";
    private String userId;
    private Map<String,String> extra;


    public YFNativeExpressAd(YFAdBuilder builder, Activity activity, ViewGroup container, YFNativeAdListener listener)
    {
        this.activity=activity;
        this.adListener=listener;
        this.mContainer=container;
        adId=builder.getAdId();
        videoSoundEnable=builder.isVideoSoundEnable();
        // Each early return leaves the loaders unbuilt and no stage started; the listener only
        // receives the error.
        if (TextUtils.isEmpty(adId)){
            adListener.onError(new AdError(200,"广告位ID不能为空"));
            return;
        }
        if (!AdUtils.isIsInit()){
            adListener.onError(new AdError(201,"请先初始化"));
            return;
        }
        finalError=new AdError(1001,"获取该广告配置失败");
        adSpaceListDTO= DataUtils.getInstance().getAdSpaceList(adId);
        // A null config or one for a different ad type ends setup here, before any loader exists.
        if (adSpaceListDTO == null ||!adSpaceListDTO.getAdTypes().equals(advertisementKey)){
            adListener.onError(new AdError(200,"读取广告类型出错，请检查该广告位是否与广告对应"));
            return;
        }
        ksNativeExpressAd=new KSNativeExpressAd();
        txNativeExpressAd=new TXNativeExpressAd();
        zyNativeExpressAd=new ZYNativeExpressAd();
        csjNativeExpressAd=new CSJNativeExpressAd();
        msNativeExpressAd=new MSNativeExpressAd();
        firstStageDTO = adSpaceListDTO.getFirstStage();
        secondStageDTO = adSpaceListDTO.getSecondStage();
        thirdStageDTO = adSpaceListDTO.getThirdStage();
        coefficients=adSpaceListDTO.getCoefficients();
        // The flag is true only when the config value is exactly 1; otherwise getECpm always
        // returns -1.
        permissionFlag=adSpaceListDTO.getPermissionFlag()==1;
        if (adSpaceListDTO.getAppStrategy() != null){
            // Only a value with exactly three comma-separated parts is used. For example, "1,2,0"
            // sets bidding first, flow second and priority loading third; "1,2" leaves all three
            // at "-99".
            String[] strategies = adSpaceListDTO.getAppStrategy().split(",");
            if (strategies.length==3){
                firLoad = strategies[0];
                secLoad = strategies[1];
                thiLoad = strategies[2];
            }
        }
        // onLoaded fires once config parsing succeeds, before any ad source has been asked for an
        // ad.
        adListener.onLoaded();
        loadAd(firLoad);
    }

    @SuppressLint("HandlerLeak")
    private final Handler biddingHandler = new Handler() {
        @Override
        public void  handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            biddingSize++;
            // once every bidder has reported, the highest eCPM ends up last
            if (biddingSize == secondStageDTO.getSecondSize()) {
                biddingSize = 0;
                // Ascending order by eCPM. For example, bids of 120, -1 and 300 become -1, 120,
                // 300, so the last element is the winner and the one before it is the runner-up.
                Collections.sort(biddingEntities, new Comparator<BidEntity>() {
                    @Override
                    public int compare(BidEntity o1, BidEntity o2) {
                        return o1.geteCPM()-o2.geteCPM();
                    }
                });
                for (BidEntity entity: biddingEntities){
                    entity.toString();
                }
                // Failures are stored with an eCPM of -1, so a top value of -1 means no bidder
                // returned a price above that marker.
                if (biddingEntities.get(biddingEntities.size()-1).geteCPM()==-1){
                    // This chooses the next stage. With strategy "1,2,0", bidding is first, so it
                    // moves on to loadAd("2"). With "0,1,2", bidding is second, so it moves on to
                    // the third code. In any other case, bidding was the last stage and the error
                    // is reported.
                    if (firLoad.equals("1")){
                        loadAd(secLoad);
                    }else if (secLoad.equals("1")){
                        loadAd(thiLoad);
                    }else {
                        adListener.onError(finalError);
                    }
                }else {
                    if (permissionFlag) {
                        // The stored price is the winner's eCPM scaled by coefficients percent.
                        // For example, an eCPM of 250 with coefficients 80 gives 250*80/100 = 200.
                        expEntity = new ExpEntity(biddingEntities.get(biddingEntities.size()-1).geteCPM()*coefficients/100,biddingEntities.get(biddingEntities.size()-1).getAdType());

                    }
                    // Only the four bidding source types have a case here; any other type shows
                    // nothing, although losses are still sent.
                    switch (biddingEntities.get(biddingEntities.size()-1).getAdType()){
                        case TX:
                            showTx();
                            break;
                        case KS:
                            showKs();
                            break;
                        case ZY:
                            showZy();
                            break;
                        case MS:
                            showMS();
                            break;
                    }
                    // Losses are sent after the winner's show call has been made, and they go only
                    // to the entries ranked below the winner.
                    sendLoss();
                }
            }
        }
    };

    private void showMS() {
        msNativeExpressAd.show(activity,mContainer,adListener);
    }

    private void showZy() {
        // The runner-up's eCPM is passed as the winning price only if it is positive; a lone
        // bidder or a failed runner-up skips sendWin.
        if (biddingEntities.size()>1&&biddingEntities.get(biddingEntities.size()-2).geteCPM()>0){
            zyNativeExpressAd.sendWin(biddingEntities.get(biddingEntities.size()-2).geteCPM());
        }
        zyNativeExpressAd.show(mContainer);
    }

    private void showTx() {
        txNativeExpressAd.showB2B(mContainer);
    }

    private void showKs() {
        // The same runner-up rule applies here: a positive second-highest eCPM is passed to show,
        // and otherwise the plain show overload is used.
        if (biddingEntities.size()>1&&biddingEntities.get( biddingEntities.size()-2).geteCPM()>0){
            ksNativeExpressAd.show(activity,mContainer,videoSoundEnable,adListener, biddingEntities .get(biddingEntities.size()-2).geteCPM() );
        }else {
            ksNativeExpressAd.show(activity,mContainer,videoSoundEnable,adListener);
        }
    }

    private void sendLoss() {
        // The loop stops before the last index, so the winner is skipped. Entries stored with -1
        // are also skipped, because those sources never returned a bid.
        for ( int i=0;i< biddingEntities.size()-1;i++){
            switch ( biddingEntities.get(i).getAdType()){
                case TX:
                    if ( biddingEntities.get(i).geteCPM()!=-1) sendTxLoss();
                    break;
                case KS:
                    if ( biddingEntities.get(i).geteCPM()!=-1) sendKsLoss();
                    break;
                case ZY:
                    if ( biddingEntities.get(i).geteCPM()!=-1) sendZyLoss();
                    break;
                case MS:
                    if ( biddingEntities.get(i).geteCPM()!=-1) sendMsLoss();
                    break;
            }
        }
    }

    private void sendMsLoss() {
        msNativeExpressAd.sendLoss();
    }


    private void sendZyLoss() {
        // Reports the winner's eCPM and ad type, read from the last element of the sorted list.
        zyNativeExpressAd.sendLoss( biddingEntities.get( biddingEntities.size()-1).geteCPM(), biddingEntities.get(biddingEntities.size()-1).getAdType());
    }

    private void sendKsLoss() {
        AdExposureFailedReason failedReason=new AdExposureFailedReason();
        String adName;
        // The winner's ad type picks the network label for the loss report; types with no case
        // here fall to the default label.
        switch ( biddingEntities.get(biddingEntities.size()-1).getAdType()){
            case CSJ:
                adName="chuanshanjia";
                break;
            case TX:
                adName="guangdiantong";
                break;
            case BD:
                adName="baidu";
                break;
            default:
                adName="other";
                break;
        }
        failedReason.setAdnName(adName);
        failedReason.setAdnType(2);
        // The winner's eCPM goes into the loss report together with the label chosen above.
        failedReason.setWinEcpm( biddingEntities.get( biddingEntities.size()-1).geteCPM());
        ksNativeExpressAd.sendLoss(failedReason);
    }

    private void sendTxLoss() {
        txNativeExpressAd.sendLoss( biddingEntities.get( biddingEntities.size()-1).geteCPM() );
    }

    private void initNormalAd(){
        // Rebuilds the candidate list on every call. A source is added only when its
        // first-priority value is non-zero, and it is paired with its first-stage ad id.
        prioritiesEntityList=new ArrayList<>();
        if (adSpaceListDTO.getFirstPriority().getSource1()!=0){
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource1(),adSpaceListDTO.getFirstPriority().getSource1(), AdType.TX));
        }
        if (adSpaceListDTO.getFirstPriority().getSource2()!=0){
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource2(),adSpaceListDTO.getFirstPriority().getSource2(),AdType.CSJ));
        }
        if (adSpaceListDTO.getFirstPriority().getSource3()!=0){
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource3(),adSpaceListDTO.getFirstPriority().getSource3(),AdType.KS));
        }
        if (adSpaceListDTO.getFirstPriority().getSource5()!=0){
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource5(),adSpaceListDTO.getFirstPriority().getSource5(),AdType.BD));
        }
        if (adSpaceListDTO.getFirstPriority().getSource6()!=0){
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource6(),adSpaceListDTO.getFirstPriority().getSource6(),AdType.ZY));
        }
        if (adSpaceListDTO.getFirstPriority().getSource9()!=0){
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource9(),adSpaceListDTO.getFirstPriority().getSource9(),AdType.MS));
        }
        // Lower priority numbers come first. For example, source1 with priority 2 and source3 with
        // priority 1 give the order KS, TX.
        Collections.sort(prioritiesEntityList, new Comparator<PrioritiesEntity>() {
            @Override
            public int compare(PrioritiesEntity o1, PrioritiesEntity o2) {
                return o1.getPriority()-o2.getPriority();
            }
        });
    }
    /**
     * Attempts made in the current priority round; loadNormal resets it, and the round ends when
     * it reaches the list size.
     */
    private int tryNum=0;
    /**
     * Round-robin cursor used when isPriority is false. loadNormal does not reset it, so a later
     * round resumes where the previous one stopped, and it advances only on failures.
     */
    private int norIndex=0;
    // "0" = normal priority loading, "1" = bidding, "2" = waterfall flow
    private void loadAd(String strategy) {
        // Any other code, including the "-99" default, matches no case and starts nothing.
        switch (strategy){
            case "0":
                loadNormal();
                break;
            case "1":
                loadBidding();
                break;
            case "2":
                loadFlow();
                break;
        }
    }

    private void  loadFlow() {
        // With no flow groups, this stage is skipped by the same fallback rule that the other
        // stages use.
        if (thirdStageDTO == null || thirdStageDTO.size() == 0) {
            if (firLoad.equals("2")){
                loadAd(secLoad);
            }else if (secLoad.equals("2")){
                loadAd(thiLoad);
            }else {
                adListener.onError(finalError);
            }
        } else {
            // Joins the info lists of all groups into one list, in group order, and the flow tries
            // each entry from the start.
            infoDTOS = new ArrayList<>();
            for (int i = 0; i < thirdStageDTO.size(); i++) {
                infoDTOS.addAll(thirdStageDTO.get(i).getInfos());
            }
            index=0;
            loadAndShowFlow();
        }
    }
    private void loadNormal(){
        // Priority loading needs both the first-stage ids and the priority values; if either is
        // missing, the stage falls through.
        if (adSpaceListDTO.getFirstStage()==null||adSpaceListDTO.getFirstPriority()==null){
            if (firLoad.equals("0")){
                loadAd(secLoad);
            }else if (secLoad.equals("0")){
                loadAd(thiLoad);
            }else {
                adListener.onError(finalError);
            }
        }else {
            initNormalAd();
            tryNum=0;
            // A firstSS value of "1" selects the round-robin cursor; any other value tries the
            // sorted list from its first entry.
            tryLoadNorAd(!adSpaceListDTO.getFirstSS().equals("1"));
        }
    }
    /**
     * Without subscribeOn, the source runs on the caller's thread. onNext, and any fallback loadAd
     * it triggers, runs on the main thread, posted there after the failing load has returned.
     */
    private void loadAndShowFlow() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // Each call reads one entry. A failure emits false, and onNext then either calls
                // this method again with the next index or ends the stage.
                DataBean.AdSpaceListDTO.ThirdStageDTO.InfosDTO infosDTO = infoDTOS.get(index);
                infosDTO.toString();
                switch (infosDTO.getSourceType()) {
                    case "source1":
                        txNativeExpressAd.load(activity, infosDTO.getSign(), videoSoundEnable, adListener, adId,coefficients, new LoadCallback() {
                            @Override
                            public void loadFailed(AdError adError) {
                                finalError = adError;
                                e.onNext(false);
                            }

                            @Override
                            public void loadSuccess(int eCpm) {
                                if (permissionFlag) {
                                    expEntity = new ExpEntity(eCpm * coefficients / 100,  AdType.TX);
                                }
                                // Success emits nothing, so the chain stops here with the ad
                                // shown.
                                txNativeExpressAd.show(mContainer);
                            }
                        });
                        break;
                    case "source2":
                        csjNativeExpressAd.load(activity, infosDTO.getSign(), adId,coefficients, new LoadCallback() {
                            @Override
                            public void loadFailed(AdError adError) {
                                finalError = adError;
                                e.onNext(false);
                            }

                            @Override
                            public void loadSuccess(int eCpm) {
                                csjNativeExpressAd.show(activity, adListener, mContainer, new ShowCallback() {
                                    @Override
                                    public void showSuccess(int eCPM) {
                                        if (permissionFlag){
                                            expEntity = new ExpEntity(eCPM*coefficients/100, AdType.CSJ);
                                        }
                                    }
                                });
                            }
                        });
                        break;
                    default:
                        // A source with no loader here counts as a failed entry.
                        e.onNext(false);
                        break;
                }
            }
        }).observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        d.toString();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!aBoolean) {
                            // The last entry failing ends the flow stage; earlier failures advance
                            // index and retry.
                            if (index == infoDTOS.size() - 1) {
                                if (firLoad.equals("2")){
                                    loadAd(secLoad);
                                }else if (secLoad.equals("2")){
                                    loadAd(thiLoad);
                                }else {
                                    adListener.onError(finalError);
                                }
                            } else {
                                index++;
                                loadAndShowFlow();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Groups with no infos leave the list empty, so the lookup throws: the
                        // stage ends as if every entry had failed.
                        if (firLoad.equals("2")){
                            loadAd(secLoad);
                        }else if (secLoad.equals("2")){
                            loadAd(thiLoad);
                        }else {
                            adListener.onError(finalError);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void loadBidding() {
        // A missing bidding config or a bidder count of 0 skips straight to the fallback.
        if (secondStageDTO == null || secondStageDTO.getSecondSize() == 0) {
            if (firLoad.equals("1")){
                loadAd(secLoad);
            }else if (secLoad.equals("1")){
                loadAd(thiLoad);
            }else {
                adListener.onError(finalError);
            }
        } else {
            // A fresh list for each round, filled by the load callbacks in the order they finish
            // and sorted by the handler once the count is reached.
            biddingEntities = new ArrayList<>();
            // A bidder takes part only if its ad id is non-null and non-empty. Each finished load
            // adds one entity and sends one message toward the getSecondSize count.
            if (secondStageDTO.getSource1() != null && !"".equals(secondStageDTO.getSource1())){
                txNativeExpressAd.load(activity, secondStageDTO.getSource1(), videoSoundEnable, adListener, adId,coefficients, new LoadCallback() {
                    @Override
                    public void loadFailed(AdError adError) {
                        finalError = adError;
                        // A failed load still counts as a result, with an eCPM of -1, so the round
                        // can complete when some bidders fail.
                        biddingEntities.add(new BidEntity(-1,secondStageDTO.getSource1(),AdType.TX));
                        biddingHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void loadSuccess(int eCpm) {
                        biddingEntities.add(new BidEntity(eCpm,secondStageDTO.getSource1(),AdType.TX));
                        biddingHandler.sendEmptyMessage(0);
                    }
                });
            }
            if (secondStageDTO.getSource3() != null && !"".equals(secondStageDTO.getSource3())){
                ksNativeExpressAd.load(secondStageDTO.getSource3(), adId,coefficients, new LoadCallback() {
                    @Override
                    public void loadFailed(AdError adError) {
                        finalError = adError;
                        biddingEntities.add(new BidEntity(-1,secondStageDTO.getSource3(),AdType.KS));
                        biddingHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void loadSuccess(int eCpm) {
                        biddingEntities.add(new BidEntity(eCpm,secondStageDTO.getSource3(),AdType.KS));
                        biddingHandler.sendEmptyMessage(0);
                    }
                });
            }
            if (secondStageDTO.getSource9() != null && !"".equals(secondStageDTO.getSource9())){
                msNativeExpressAd.load(activity, secondStageDTO.getSource9(),adId, new LoadCallback() {
                    @Override
                    public void loadFailed(AdError adError) {
                        finalError = adError;
                        biddingEntities.add(new BidEntity(-1,secondStageDTO.getSource9(),AdType.MS));
                        biddingHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void loadSuccess(int eCpm) {
                        biddingEntities.add(new BidEntity(eCpm,secondStageDTO.getSource9(),AdType.MS));
                        biddingHandler.sendEmptyMessage(0);
                    }
                });
            }
            if (secondStageDTO.getSource6() != null && !"".equals(secondStageDTO.getSource6())){

                zyNativeExpressAd.load(activity, secondStageDTO.getSource6(), adListener, adId, coefficients, new LoadCallback() {
                    @Override
                    public void loadFailed(AdError adError) {
                        finalError = adError;
                        biddingEntities.add(new BidEntity(-1,secondStageDTO.getSource6(),AdType.ZY));
                        biddingHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void loadSuccess(int eCpm) {
                        biddingEntities.add(new BidEntity(eCpm,secondStageDTO.getSource6(),AdType.ZY));
                        biddingHandler.sendEmptyMessage(0);
                    }
                });
            }
        }
    }

    private void tryLoadNorAd(boolean isPriority) {
        // Wraps the cursor back to 0 after it passes the end. For example, with three entries and
        // norIndex at 2, the order of attempts is 2, 0, 1.
        if (norIndex==prioritiesEntityList.size()){
            norIndex=0;
        }
        // Counted before the lookup, so in priority mode tryNum-1 is the index of the current
        // attempt.
        tryNum++;

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // Priority mode walks the sorted list from 0 upward, and round-robin mode uses
                // norIndex; both run at most size attempts per round.
                PrioritiesEntity priority= prioritiesEntityList.get(isPriority?tryNum-1:norIndex);
                switch(priority.getAdType()){
                    case TX:
                        txNativeExpressAd.load(activity, priority.getAdId(), videoSoundEnable, adListener, adId,coefficients, new LoadCallback() {
                            @Override
                            public void loadFailed(AdError adError) {
                                finalError = adError;
                                e.onNext(false);
                            }

                            @Override
                            public void loadSuccess(int eCpm) {
                                if (permissionFlag) {
                                    expEntity = new ExpEntity(eCpm * coefficients / 100,  AdType.TX);
                                }
                                // Success emits nothing, so tryNum and norIndex stay where they
                                // are and the round ends with the ad shown.
                                txNativeExpressAd.show(mContainer);
                            }
                        });
                        break;
                    case KS:
                        ksNativeExpressAd.load(priority.getAdId(),adId,coefficients, new LoadCallback() {
                            @Override
                            public void loadFailed(AdError adError) {
                                finalError = adError;
                                e.onNext(false);
                            }

                            @Override
                            public void loadSuccess(int eCpm) {
                                if (permissionFlag) {
                                    expEntity = new ExpEntity(eCpm * coefficients / 100,  AdType.KS);
                                }
                                ksNativeExpressAd.show(activity,mContainer,videoSoundEnable,adListener);
                            }
                        });
                        break;
                    case CSJ:
                        csjNativeExpressAd.load(activity, priority.getAdId(), adId,coefficients, new LoadCallback() {
                            @Override
                            public void loadFailed(AdError adError) {
                                finalError = adError;
                                e.onNext(false);
                            }

                            @Override
                            public void loadSuccess(int eCpm) {
                                csjNativeExpressAd.show(activity, adListener, mContainer, new ShowCallback() {
                                    @Override
                                    public void showSuccess(int eCPM) {
                                        if (permissionFlag){
                                            expEntity = new ExpEntity(eCPM*coefficients/100, AdType.CSJ);
                                        }
                                    }
                                });
                            }
                        });
                        break;
                    case ZY:
                        zyNativeExpressAd.load(activity, priority.getAdId(), adListener, adId, coefficients, new LoadCallback() {
                            @Override
                            public void loadFailed(AdError adError) {
                                finalError = adError;
                                e.onNext(false);
                            }

                            @Override
                            public void loadSuccess(int eCpm) {
                                if (permissionFlag){
                                    expEntity = new ExpEntity(eCpm * coefficients / 100, AdType.ZY);
                                }
                                zyNativeExpressAd.show(mContainer);
                            }
                        });
                        break;
                    case MS:
                        msNativeExpressAd.load(activity,priority.getAdId(), adId, new LoadCallback() {
                            @Override
                            public void loadFailed(AdError adError) {
                                finalError = adError;
                                e.onNext(false);
                            }

                            @Override
                            public void loadSuccess(int eCpm) {
                                if (permissionFlag){
                                    expEntity = new ExpEntity(eCpm * coefficients / 100, AdType.MS);
                                }
                                msNativeExpressAd.show(activity, mContainer, adListener );
                            }
                        });
                        break;
                    default:
                        // BD has no loader here: it counts as a failed entry.
                        e.onNext(false);
                        break;
                }
            }
        }).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Advanced on every emission, and only failures emit, so the cursor moves
                        // past a failed source but stays on a successful one.
                        norIndex++;
                        if (!aBoolean) {
                            // Retries until as many attempts as candidates have been made; the
                            // final failure passes control to the next strategy or reports
                            // finalError.
                            if (tryNum!=prioritiesEntityList.size()) {
                                tryLoadNorAd(isPriority);
                            }else {
                                if (firLoad.equals("0")){
                                    loadAd(secLoad);
                                }else if (secLoad.equals("0")){
                                    loadAd(thiLoad);
                                }else {
                                    adListener.onError(finalError);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every priority 0 leaves the list empty, so the lookup throws: the stage
                        // ends as if every entry had failed.
                        if (firLoad.equals("0")){
                            loadAd(secLoad);
                        }else if (secLoad.equals("0")){
                            loadAd(thiLoad);
                        }else {
                            adListener.onError(finalError);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Returns the scaled price of the ad that was loaded or shown, or -1 when reporting is off or
     * no source has won yet.
     */
    public int getECpm(){
        if (permissionFlag&&expEntity!=null) {
            return expEntity.geteCpm();
        }
        return -1;
    }
}
