/*
 * Loads a native ad for one ad slot by running up to three configured stages in the order given by
 * the slot's app strategy. The three stages are a priority list of sources, a bidding round that
 * keeps the highest eCPM, and a flattened list of flow entries tried one by one. Every stage loads
 * through one shared TXNativeUnified and, on success, shows the ad in the container passed to the
 * constructor. When a stage runs out of sources, it finds its own code in the strategy and starts
 * the following stage; if its code is not first or second, the last stored error goes to the
 * listener. Construction itself starts the first stage, and getECpm reports the scaled price of
 * the ad that loaded.
 */
package com.zenriria.ads.nativeUnified;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zenriria.DataUtils;
import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.YFAdBuilder;
import com.zenriria.entity.BidEntity;
import com.zenriria.entity.ExpEntity;
import com.zenriria.entity.PrioritiesEntity;
import com.zenriria.listener.AdError;
import com.zenriria.listener.YFNativeUnifiedADListener;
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

public class YFNativeUnified {
    private Activity activity;
    private YFNativeUnifiedADListener adListener;
    private String adId;


    private boolean videoSoundEnable;
    private Map<String, String> extra;
    /**
     * Ad type code that the slot's config must carry for this loader to run; any other value ends
     * construction with an error.
     */
    private final String advertisementKey = "9";
    private final String TAG = "YFNative";


    private List<PrioritiesEntity> prioritiesEntityList;

    private ViewGroup mContainer;

    private DataBean.AdSpaceListDTO adSpaceListDTO;
    private DataBean.AdSpaceListDTO.FirstStageDTO firstStageDTO;
    private DataBean.AdSpaceListDTO.SecondStageDTO secondStageDTO;
    private List<DataBean.AdSpaceListDTO.ThirdStageDTO> thirdStageDTO;
    /**
     * Stage codes in strategy order, parsed from the comma-separated app strategy; they stay "-99"
     * unless it splits into exactly three parts, and loadAd matches no case for "-99", so no stage
     * runs.
     */
    private String firLoad = "-99", secLoad = "-99", thiLoad = "-99";
    private List<DataBean.AdSpaceListDTO.ThirdStageDTO.InfosDTO> infoDTOS;
    /**
     * Starts as the config-missing error and is replaced by each failed source load, so the
     * listener receives the most recent failure once the chain is exhausted.
     */
    private AdError finalError;
    /**
     * Attempts made in the current normal stage, compared with the list size to detect that every
     * entry was tried.
     */
    private int tryNum = 0;
    /**
     * Position in infoDTOS of the flow entry currently being loaded.
     */
    private int index;

    /**
     * Rotating position into the normal list; loadNormal does not reset it, so with rotation on,
     * each pass starts where the last one stopped.
     */
    private int norIndex = 0;

    private String userId;


    private boolean permissionFlag;
    /**
     * Percentage applied to every reported cpm, e.g. cpm 500 with coefficients 80 gives 500 * 80 /
     * 100 = 400; integer division drops any fraction.
     */
    private int coefficients;

    /**
     * Scaled price and source of the ad that loaded; set only while permissionFlag is true.
     */
    private ExpEntity expEntity;

    /**
     * One loader instance shared by all three stages, created only when the slot's type matches.
     */
    TXNativeUnified txNativeUnified;

    public YFNativeUnified(YFAdBuilder builder, Activity activity, ViewGroup viewGroup, YFNativeUnifiedADListener adListener) {
        this.activity = activity;
        this.adListener = adListener;
        this.mContainer = viewGroup;
        this.adId = builder.getAdId();

        this.videoSoundEnable = builder.isVideoSoundEnable();

        if (TextUtils.isEmpty(adId)) {
            this.adListener.onError(new AdError(200, "广告位ID不能为空"));
            return;
        }


        if (!AdUtils.isIsInit()) {
            this.adListener.onError(new AdError(201, "请先初始化"));
            return;
        }
        finalError=new AdError(1001,"获取该广告配置失败");
        adSpaceListDTO = DataUtils.getInstance().getAdSpaceList(adId);
        if (adSpaceListDTO != null && adSpaceListDTO.getAdTypes().equals(advertisementKey)) {
            txNativeUnified = new TXNativeUnified();
            firstStageDTO = adSpaceListDTO.getFirstStage();
            secondStageDTO = adSpaceListDTO.getSecondStage();
            thirdStageDTO = adSpaceListDTO.getThirdStage();
            coefficients = adSpaceListDTO.getCoefficients();
            permissionFlag = adSpaceListDTO.getPermissionFlag() == 1;


            if (adSpaceListDTO.getAppStrategy() != null) {
                String[] strategies = adSpaceListDTO.getAppStrategy().split(",");
                if (strategies.length == 3) {
                    firLoad = strategies[0];
                    secLoad = strategies[1];
                    thiLoad = strategies[2];
                }
            }

            // The listener hears onLoaded here, before any source has been requested; stage
            // failures still arrive later through onError.
            adListener.onLoaded();
            loadAd(firLoad);
        } else {
            this.adListener.onError(new AdError(200, "读取广告类型出错，请检查该广告位是否与广告对应"));
        }

    }

    /**
     * Returns -1 unless the config allows price reporting and some stage has stored a price; the
     * value is already scaled by coefficients.
     */
    public int getECpm() {
        int cpm = -1;
        if (permissionFlag) {
            if (expEntity != null) {
                cpm = expEntity.geteCpm();
            }
        }
        return cpm;
    }


    // "0" = normal, "1" = bidding, "2" = flow
    private void loadAd(String strategy) {
        // Any unmatched strategy is ignored without a callback.
        switch (strategy) {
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

    private void loadNormal() {

        // Without a first stage or its priorities the stage is skipped by locating "0" in the
        // strategy, e.g. "0,1,2" moves to bidding, "1,0,2" moves to flow, and "1,2,0" reports
        // finalError.
        if (adSpaceListDTO.getFirstStage() == null || adSpaceListDTO.getFirstPriority() == null) {
            String strategy;
            if (firLoad.equals("0")) {
                strategy = secLoad;
            } else {
                if (secLoad.equals("0")) {
                    strategy = thiLoad;
                } else {
                    adListener.onError(finalError);
                    return;
                }
            }
            loadAd(strategy);
            return;
        }
        initNormalAd();
        // Reset before the first attempt, because onNext compares it with the list size to decide
        // when this stage is exhausted.
        tryNum = 0;
        // A firstSS of "1" selects rotation through norIndex; any other value walks the sorted
        // list from its start.
        tryLoadNorAd(!adSpaceListDTO.getFirstSS().equals("1"));
    }

    /**
     * Rebuilds the list on every normal pass; only the TX source is added, and only when its
     * priority is nonzero, so the list holds zero or one entry.
     */
    private void initNormalAd() {
        prioritiesEntityList = new ArrayList<>();
        if (adSpaceListDTO.getFirstPriority().getSource1() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource1(), adSpaceListDTO.getFirstPriority().getSource1(), AdType.TX));
        }

        // Ascending order puts the smallest priority number first, which the priority walk tries
        // first.
        Collections.sort(prioritiesEntityList, new Comparator<PrioritiesEntity>() {
            @Override
            public int compare(PrioritiesEntity o1, PrioritiesEntity o2) {
                return o1.getPriority() - o2.getPriority();
            }
        });

    }

    private void tryLoadNorAd(boolean isPriority) {
        // Wraps the rotation back to the first entry once it has passed the end.
        if (norIndex == prioritiesEntityList.size()) {
            norIndex = 0;
        }
        // Counted before the load, so in priority mode tryNum - 1 is the entry to try, e.g. the
        // second call tries index 1.
        tryNum++;
        // With no scheduler set, the body and observer run on the calling thread, and RxJava
        // delivers any exception thrown in the body to onError.
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {

                    @SuppressLint("CheckResult")
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {

                        int index;
                        if (isPriority) {
                            index = tryNum - 1;
                        } else {
                            index = norIndex;
                        }
                        PrioritiesEntity prioritiesEntity = prioritiesEntityList.get(index);

                        switch (prioritiesEntity.getAdType()) {
                            case TX:
                                // Success shows the ad at once and emits nothing, so the chain
                                // stops there; only a failure emits false to move on.
                                txNativeUnified.load(activity, prioritiesEntity.getAdId(), adListener, adId, coefficients, new LoadCallback() {
                                    @Override
                                    public void loadSuccess(int cpm) {
                                        if (permissionFlag) {
                                            expEntity = new ExpEntity(cpm * coefficients / 100, AdType.TX);
                                        }
                                        txNativeUnified.show(mContainer);
                                    }

                                    @Override
                                    public void loadFailed(AdError error) {
                                        finalError = error;
                                        emitter.onNext(false);
                                    }
                                });
                                break;
                        }
                    }
                })
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean result) {
                        // Advances the rotation after every result, so the next normal pass starts
                        // at the following entry.
                        norIndex++;
                        if (!result) {
                            // With one entry, the first failure makes tryNum 1, equal to the size,
                            // and the stage hands off by strategy order; otherwise the next entry
                            // is tried recursively.
                            if (tryNum == prioritiesEntityList.size()) {
                                String strategy;
                                if (firLoad.equals("0")) {
                                    strategy = secLoad;
                                } else {
                                    if (secLoad.equals("0")) {
                                        strategy = thiLoad;
                                    } else {
                                        adListener.onError(finalError);
                                        return;
                                    }
                                }
                                loadAd(strategy);
                            } else {
                                tryLoadNorAd(isPriority);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A first source with priority 0 leaves the list empty, so the lookup
                        // throws: the stage ends as if every entry had failed.
                        String strategy;
                        if (firLoad.equals("0")) {
                            strategy = secLoad;
                        } else {
                            if (secLoad.equals("0")) {
                                strategy = thiLoad;
                            } else {
                                adListener.onError(finalError);
                                return;
                            }
                        }
                        loadAd(strategy);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Number of bid results received in the current round; reset once the expected count is
     * reached.
     */
    int biddingSize = 0;
    /**
     * One entry per answered bidding source, with an eCPM of -1 marking a failed load.
     */
    private List<BidEntity> biddingEntities;


    // Collects bidding results; once all have arrived, shows the highest bidder
    @SuppressLint("HandlerLeak")
    private final Handler biddingHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread constructing this object, so
        // results posted from load callbacks are counted there one message at a time.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            biddingSize++;
            // The round closes only when the count matches the configured second-stage size.
            if (biddingSize == secondStageDTO.getSecondSize()) {
                biddingSize = 0;
                // Ascending by eCPM leaves the highest bid last, e.g. bids 120, -1 and 300 sort to
                // -1, 120, 300, and 300 wins.
                Collections.sort(biddingEntities, new Comparator<BidEntity>() {
                    @Override
                    public int compare(BidEntity o1, BidEntity o2) {
                        return o1.geteCPM() - o2.geteCPM();
                    }
                });

                for (BidEntity biddingEntity : biddingEntities) {
                    biddingEntity.toString();

                }


                // A top bid of -1 means every bid failed, so "1" is located in the strategy and
                // the following stage runs.
                if (biddingEntities.get(biddingEntities.size() - 1).geteCPM() == -1) {
                    String strategy;
                    if (firLoad.equals("1")) {
                        strategy = secLoad;
                    } else {
                        if (secLoad.equals("1")) {
                            strategy = thiLoad;
                        } else {
                            adListener.onError(finalError);
                            return;
                        }
                    }
                    loadAd(strategy);
                    return;
                }
                if (permissionFlag) {
                    expEntity = new ExpEntity(biddingEntities.get(biddingEntities.size() - 1).geteCPM() * coefficients / 100, biddingEntities.get(biddingEntities.size() - 1).getAdType());
                }
                // Only a TX winner has a branch; it shows the ad the shared loader fetched.
                switch (biddingEntities.get(biddingEntities.size() - 1).getAdType()) {

                    case TX:
                        showTx();
                        break;
                }
            }
        }
    };

    /**
     * Visits every bid except the last, which after the handler's sort is the winner.
     */
    private void sendLoss() {
        for (int i = 0; i < biddingEntities.size() - 1; i++) {
            switch (biddingEntities.get(i).getAdType()) {

            }
        }
    }

    private void loadBidding() {
        // A missing second stage or a size of 0 skips bidding, handing off by the position of "1"
        // in the strategy.
        if (secondStageDTO == null || secondStageDTO.getSecondSize() == 0) {
            String strategy;
            if (firLoad.equals("1")) {
                strategy = secLoad;
            } else {
                if (secLoad.equals("1")) {
                    strategy = thiLoad;
                } else {
                    adListener.onError(finalError);
                    return;
                }
            }
            loadAd(strategy);
            return;
        }


        biddingEntities = new ArrayList<>();

        // Only source1 is requested, and only when its placement id is nonempty.
        if (secondStageDTO.getSource1() != null && !"".equals(secondStageDTO.getSource1())) {
            txNativeUnified.load(activity, secondStageDTO.getSource1(), adListener, adId, coefficients, new LoadCallback() {
                @Override
                public void loadSuccess(int cpm) {
                    biddingEntities.add(new BidEntity(cpm, secondStageDTO.getSource1(), AdType.TX));
                    // Posting to the handler instead of counting here keeps all counting and the
                    // final choice on the handler's thread.
                    biddingHandler.sendEmptyMessage(0);
                }

                @Override
                public void loadFailed(AdError error) {
                    finalError = error;
                    biddingEntities.add(new BidEntity(-1, secondStageDTO.getSource1(), AdType.TX));
                    biddingHandler.sendEmptyMessage(0);
                }
            });
        }


    }


    private void loadFlow() {
        // With no third-stage groups the flow is skipped, handing off by the position of "2" in
        // the strategy.
        if (thirdStageDTO == null || thirdStageDTO.size() == 0) {
            String strategy;
            if (firLoad.equals("2")) {
                strategy = secLoad;
            } else {
                if (secLoad.equals("2")) {
                    strategy = thiLoad;
                } else {
                    adListener.onError(finalError);
                    return;
                }
            }
            loadAd(strategy);


            return;
        }
        infoDTOS = new ArrayList<>();
        // Flattens all groups in order, so entries are tried group by group and, within a group,
        // in listed order.
        for (int i = 0; i < thirdStageDTO.size(); i++) {
            infoDTOS.addAll(thirdStageDTO.get(i).getInfos());
        }
        index = 0;
        loadAndShowFlow();
    }

    private void loadAndShowFlow() {
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                        DataBean.AdSpaceListDTO.ThirdStageDTO.InfosDTO info = infoDTOS.get(index);
                        info.toString();
                        String source = info.getSourceType();
                        switch (source) {
                            case "source1":
                                // For flow entries the sign field is passed as the placement id.
                                txNativeUnified.load(activity, info.getSign(), adListener, adId, coefficients, new LoadCallback() {
                                    @Override
                                    public void loadSuccess(int cpm) {
                                        if (permissionFlag) {
                                            expEntity = new ExpEntity(cpm * coefficients / 100, AdType.TX);
                                        }
                                        txNativeUnified.show(mContainer);
                                    }

                                    @Override
                                    public void loadFailed(AdError error) {
                                        finalError = error;
                                        emitter.onNext(false);
                                    }
                                });
                                break;
                            default:
                                // A source with no loader here counts as a failed entry.
                                emitter.onNext(false);
                                break;
                        }
                    }
                })
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                .subscribe(new Observer<Boolean>() {
                    // The observeOn above moves onNext and onError onto the main looper through
                    // Handler.post, so each retry starts from a fresh main-thread message.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        d.toString();
                    }

                    @Override
                    public void onNext(@NonNull Boolean result) {
                        if (!result) {
                            // On the last entry, e.g. index 2 of three, the flow is exhausted and
                            // the following stage runs; otherwise index moves on and the next
                            // entry loads.
                            if (index == infoDTOS.size() - 1) {
                                String strategy;
                                if (firLoad.equals("2")) {
                                    strategy = secLoad;
                                } else {
                                    if (secLoad.equals("2")) {
                                        strategy = thiLoad;
                                    } else {
                                        adListener.onError(finalError);
                                        return;
                                    }
                                }
                                loadAd(strategy);
                            } else {
                                index++;
                                loadAndShowFlow();
                            }
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Groups with no infos leave the list empty, and an entry with no source
                        // type fails the switch: the stage ends as if every entry had failed.
                        String strategy;
                        if (firLoad.equals("2")) {
                            strategy = secLoad;
                        } else {
                            if (secLoad.equals("2")) {
                                strategy = thiLoad;
                            } else {
                                adListener.onError(finalError);
                                return;
                            }
                        }
                        loadAd(strategy);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Shows whatever the shared loader last loaded; reached only for a TX bidding winner.
     */
    private void showTx() {
        txNativeUnified.show(mContainer);
    }

}
