/*
 * Loads ads for one configured ad space by running up to three stages in the order set by the
 * space's strategy string. The stages are a list of sources tried in priority or rotating order, a
 * bidding round between two networks, and a flattened list of aggregated sources. The constructor
 * reads the configuration and the stage codes, and loadAD starts the first stage. Each stage that
 * runs out of sources hands over to the next matching code, or reports finalError to the listener.
 * One TX, CSJ and KS loader serves every stage and shows a loaded ad through bindData. Callers
 * attach an item view with bindADToView and may read its price through getECpm.
 */
package com.zenriria.ads.draw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.zenriria.DataUtils;
import com.zenriria.ads.AdType;
import com.zenriria.ads.LoadCallback;
import com.zenriria.ads.YFAdBuilder;
import com.zenriria.entity.BidEntity;
import com.zenriria.entity.ExpEntity;
import com.zenriria.entity.PrioritiesEntity;
import com.zenriria.listener.AdError;
import com.zenriria.listener.YFDrawAdListener;
import com.zenriria.network.bean.DataBean;
import com.zenriria.utils.AdUtils;
import com.zenriria.views.DrawItemView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YFDrawAdManager {

    /**
     * Must equal the configured space's ad type string, or the constructor reports error 200 and
     * stops.
     */
    private final String advertisementKey = "6";
    /**
     * Passed to the TX and CSJ loaders, and used as the view context for KS and TX in
     * bindADToView.
     */
    private Activity activity;
    private YFDrawAdListener adListener;
    private final String TAG = "YFReward";
    /**
     * 当前广告位ID
     */
    private String adId;

    private ViewGroup mContainer;
    /**
     * 是否开启视频声音
     */
    private boolean videoSoundEnable;

    /**
     * Stage codes in run order, taken from a strategy with exactly three comma-separated parts.
     * Otherwise each stays -99, which loadAd ignores, so loadAD starts no stage.
     */
    private String
            firLoad = "-99", secLoad = "-99", thiLoad = "-99";

    /**
     * 一级ssp
     */
    private DataBean.AdSpaceListDTO.FirstStageDTO firstStageDTO;
    /**
     * 二级ssp
     */
    private DataBean.AdSpaceListDTO.SecondStageDTO secondStageDTO;
    /**
     * 三级ssp
     */
    private List<DataBean.AdSpaceListDTO.ThirdStageDTO> thirdStageDTO;


    /**
     * 优先广告：广点通
     */
    private TXDrawAd txDrawAd;
    /**
     * 优先广告：穿山甲
     */
    private CSJDrawAd csjDrawAd;
    /**
     * 优先广告：快手
     */
    private KSDrawAd ksDrawAd;


    /**
     * 系数
     */
    private int coefficients;
    /**
     * 是否获取权限
     */
    private boolean permissionFlag;
    /**
     * Built only after a bidding win while permissionFlag is set, and holds the winning price
     * scaled by coefficients.
     */
    private ExpEntity expEntity;

    /**
     * 最终拉取错误原因
     */
    private AdError finalError;

    /**
     * Bidding results, one per requested source, with a failed source stored at price -1. The
     * handler sorts it ascending, so the last element is the winner.
     */
    private List<BidEntity> biddingEntities;


    /**
     * Counts attempts in the current normal stage. loadNormal resets it, and it is compared with
     * the list size to know when every source has been tried.
     */
    private int tryNum = 0;//次数

    /**
     * 普通广告拉取顺序
     */
    private List<PrioritiesEntity> prioritiesEntityList;

    /**
     * Rebuilds the normal-stage list from the first-stage source ids and their priorities: source1
     * is TX, source2 is CSJ and source3 is KS.
     */
    private void initNormalAd() {
        prioritiesEntityList = new ArrayList<>();

        // A priority of 0 leaves the source out entirely, so the list can hold zero to three
        // entries.
        if (adSpaceListDTO.getFirstPriority().getSource1() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(
                    adSpaceListDTO.getFirstStage().getSource1(),
                    adSpaceListDTO.getFirstPriority().getSource1(),
                    AdType.TX
            ));
        }

        if (adSpaceListDTO.getFirstPriority().getSource2() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(
                    adSpaceListDTO.getFirstStage().getSource2(),
                    adSpaceListDTO.getFirstPriority().getSource2(),
                    AdType.CSJ
            ));
        }

        if (adSpaceListDTO.getFirstPriority().getSource3() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(
                    adSpaceListDTO.getFirstStage().getSource3(),
                    adSpaceListDTO.getFirstPriority().getSource3(),
                    AdType.KS
            ));

        }

        // Sorts ascending by priority, so lower numbers load first. For example, priorities TX 2,
        // CSJ 0 and KS 1 give the order KS, then TX.
        Collections.sort(prioritiesEntityList, new Comparator<PrioritiesEntity>() {
            @Override
            public int compare(PrioritiesEntity o1, PrioritiesEntity o2) {
                return o1.getPriority() - o2.getPriority();
            }
        });


    }

    /**
     * 广告数量
     */
    private int count;


    private DataBean.AdSpaceListDTO adSpaceListDTO;

    /**
     * Each early return below reports through the listener before the stage codes are read.
     * firLoad then stays -99, so a later loadAD starts nothing.
     */
    public YFDrawAdManager(YFAdBuilder builder, Activity activity, YFDrawAdListener adListener) {
        this.activity = activity;
        this.adListener = adListener;
        adId = builder.getAdId();
        videoSoundEnable = builder.isVideoSoundEnable();
        if (TextUtils.isEmpty(adId)) {
            this.adListener.onError(new AdError(200, "广告位ID不能为空"));
            return;
        }
        // Default error, reported when stages run out before any loader has failed. Each failing
        // loader replaces it with its own error.
        finalError = new AdError(1001, "获取该广告配置失败");
        if (!AdUtils.isIsInit()) {
            this.adListener.onError(new AdError(201, "请先初始化"));
            return;
        }
        adSpaceListDTO = DataUtils.getInstance().getAdSpaceList(adId);


        // A missing space, or one whose type differs from advertisementKey, is rejected here.
        if (adSpaceListDTO == null || !adSpaceListDTO.getAdTypes().equals(advertisementKey)) {
            this.adListener.onError(new AdError(200, "读取广告类型出错，请检查该广告位是否与广告对应"));
            return;
        }


        // These loaders are shared by all three stages, so a later stage reuses the same TX, CSJ
        // or KS instance.
        ksDrawAd = new KSDrawAd();
        txDrawAd = new TXDrawAd();
        csjDrawAd = new CSJDrawAd();

        firstStageDTO = adSpaceListDTO.getFirstStage();
        secondStageDTO = adSpaceListDTO.getSecondStage();
        thirdStageDTO = adSpaceListDTO.getThirdStage();
        coefficients = adSpaceListDTO.getCoefficients();
        // Only the value 1 grants the flag. Any other value leaves it false, which hides prices
        // from getECpm and skips expEntity.
        if (adSpaceListDTO.getPermissionFlag() == 1) {
            permissionFlag = true;
        }

        // A strategy without exactly three comma-separated parts is ignored, leaving all codes at
        // -99.
        if (adSpaceListDTO.getAppStrategy() != null) {
            String[] strategies = adSpaceListDTO.getAppStrategy().split(",");
            if (strategies.length == 3) {
                firLoad = strategies[0];
                secLoad = strategies[1];
                thiLoad = strategies[2];
            }
        }

    }

    /**
     * 请求广告
     *
     * @param count 广告数量
     */

    public void loadAD(int count) {
        // count is stored for every loader call in every stage that runs after this.
        this.count = count;
        loadAd(firLoad);
    }


    /**
     * 按策略拉取广告：0 普通，1 竞价，2 聚合
     */
    private void loadAd(String strategy) {
        // Codes not matched here start nothing. Example with strategy 1,0,2: bidding runs first,
        // and when it fails it sees firLoad is 1 and starts secLoad 0, the normal stage. When that
        // fails, firLoad is not 0 but secLoad is, so thiLoad 2 runs the aggregated stage. When
        // that fails, neither earlier code is 2, so finalError goes to the listener.
        switch (strategy) {
            case "1":
                loadBidding();
                break;
            case "0":
                loadNormal();
                break;
            case "2":
                loadFlow();
                break;
        }
    }

    /**
     * Rotation cursor over prioritiesEntityList. It advances after each failed attempt and wraps
     * to 0 in tryLoadNorAd.
     */
    private int norIndex = 0;

    /**
     * 普通广告拉取策略
     */
    private void loadNormal() {
        // Without first-stage ids or priorities this stage is skipped, and control passes on as if
        // it had failed.
        if (adSpaceListDTO.getFirstStage() == null || adSpaceListDTO.getFirstPriority() == null) {
            if (firLoad.equals("0")) {
                loadAd(secLoad);
            } else if (secLoad.equals("0")) {
                loadAd(thiLoad);
            } else {
                adListener.onError(finalError);
            }
            return;
        }
        initNormalAd();

        tryNum = 0;
        // A firstSS value of 1 selects rotation by norIndex; anything else walks the list in
        // priority order.
        if (!adSpaceListDTO.getFirstSS().equals("1")) {
            tryLoadNorAd(true);
        }else {
            tryLoadNorAd(false);
        }
    }

    /**
     * Tries one normal source. When isPriority is true the source is picked by tryNum - 1, so each
     * round starts at the lowest priority number and walks the list in order. When isPriority is
     * false it is picked by norIndex, which is never reset by loadNormal, so a later loadAD resumes
     * from the source after the last one tried.
     */
    private void tryLoadNorAd(boolean isPriority) {

        // Wraps the cursor once it has passed the last entry. With an empty list the size is 0, so
        // the cursor stays 0 and the lookup below throws.
        if (norIndex == prioritiesEntityList.size()) {
            norIndex = 0;
        }

        // Incremented before the lookup, so priority mode reads index tryNum - 1, starting at 0.
        tryNum++;
        /**
         * 尝试加载某个广告平台的广告
         */
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // Runs on the calling thread, since no scheduler is set. An index out of range
                // here is caught by RxJava and delivered to onError below.
                PrioritiesEntity prioritiesEntity = prioritiesEntityList.get(isPriority ? tryNum - 1 : norIndex);

                switch (prioritiesEntity.getAdType()) {
                    case TX:
                        txDrawAd.load(
                                activity,
                                prioritiesEntity.getAdId(),
                                count,
                                adListener,
                                coefficients,
                                adId,
                                coefficients,
                                new LoadCallback() {
                                    // Success shows the ad and emits nothing, so no further source
                                    // is tried in this stage.
                                    @Override
                                    public void loadSuccess(int max_price) {
                                        txDrawAd.bindData();
                                    }


                                    @Override
                                    public void loadFailed(AdError adError) {
                                        // Keeps this error as the one reported if every stage
                                        // fails, then signals the observer to move on.
                                        finalError = adError;
                                        e.onNext(false);
                                    }
                                });
                        break;
                    case KS:
                        ksDrawAd.load(
                                prioritiesEntity.getAdId(),
                                count,
                                adListener,
                                coefficients,
                                adId,
                                coefficients,
                                new LoadCallback() {
                                    @Override
                                    public void loadSuccess(int max_price) {
                                        ksDrawAd.bindData();
                                    }

                                    @Override
                                    public void loadFailed(AdError adError) {
                                        finalError = adError;
                                        e.onNext(false);
                                    }
                                });
                        break;
                    case CSJ:
                        csjDrawAd.load(
                                activity,
                                prioritiesEntity.getAdId(),
                                count,
                                adListener,
                                coefficients,
                                adId,
                                coefficients,
                                new LoadCallback() {
                                    @Override
                                    public void loadSuccess(int max_price) {
                                        csjDrawAd.bindData();
                                    }

                                    @Override
                                    public void loadFailed(AdError adError) {
                                        finalError = adError;
                                        e.onNext(false);
                                    }
                                });
                        break;
                }
            }
        }).subscribe(new io.reactivex.Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // Only failures reach here, so the cursor advances past each failed source.
                norIndex++;
                if (!aBoolean) {
                    // tryNum counts every attempt of this stage, so this fires once the list has
                    // been tried through. The next stage is picked by whichever code matches 0.
                    // Example with two entries: the first fails at tryNum 1, so the second is
                    // tried; the second fails at tryNum 2, and the stage ends.
                    if (tryNum == prioritiesEntityList.size()) {
                        if (firLoad.equals("0")) {
                            loadAd(secLoad);
                        } else if (secLoad.equals("0")) {
                            loadAd(thiLoad);
                        } else {
                            adListener.onError(finalError);
                        }
                    } else {
                        tryLoadNorAd(isPriority);
                    }
                }


            }

            @Override
            public void onError(Throwable t) {
                // Every priority 0 leaves the list empty, so the lookup throws: the stage ends as
                // if every entry had failed.
                if (firLoad.equals("0")) {
                    loadAd(secLoad);
                } else if (secLoad.equals("0")) {
                    loadAd(thiLoad);
                } else {
                    adListener.onError(finalError);
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }


    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created this manager. Each bidding callback posts one message here, and the decision waits
     * until the message count equals the configured second-stage size.
     */
    @SuppressLint("HandlerLeak")
    private final Handler biddingHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            biddingSize++;
            if (biddingSize == secondStageDTO.getSecondSize()) {
                // Reset so a later bidding round counts from zero again.
                biddingSize = 0;
                // Sorts ascending by eCPM. The sort is stable, so on equal prices the source added
                // later ends up last and wins. Example: TX 300 and KS 500 sort to TX, KS, so KS is
                // shown and TX gets a loss notice.
                Collections.sort(biddingEntities, new Comparator<BidEntity>() {
                    @Override
                    public int compare(BidEntity o1, BidEntity o2) {
                        return o1.geteCPM() - o2.geteCPM();
                    }
                });

                for (BidEntity biddingEntity : biddingEntities) {
                    biddingEntity.toString();
                }

                // If the highest entry is -1, every requested source failed. The bidding stage
                // then ends and passes on by whichever code matches 1.
                if (biddingEntities.get(biddingEntities.size() - 1).geteCPM() == -1) {

                    if (firLoad.equals("1")) {
                        loadAd(secLoad);
                    } else if (secLoad.equals("1")) {
                        loadAd(thiLoad);
                    } else {
                        adListener.onError(finalError);
                    }
                    return;
                }
                // Example: a winning eCPM of 500 with coefficients 80 stores 500 * 80 / 100 = 400,
                // with integer division dropping any remainder.
                if (permissionFlag) {
                    expEntity = new ExpEntity(
                            biddingEntities.get(biddingEntities.size() - 1).geteCPM() * coefficients / 100,
                            biddingEntities.get(biddingEntities.size() - 1).getAdType());
                }

                // Only TX and KS are ever added to biddingEntities, so these two cases cover every
                // winner.
                switch (biddingEntities.get(biddingEntities.size() - 1).getAdType()) {
                    case TX:
                        showTx();
                        break;
                    case KS:
                        showKs();
                        break;
                }
                // Loss notices are sent after the winner has been bound.
                sendLoss();


            }

        }
    };

    /**
     * Messages received in the current bidding round, read and reset only on the handler's looper.
     */
    int biddingSize = 0;

    /**
     * 加载竞价广告
     */
    private void loadBidding() {

        // A missing second stage, or a size of 0, skips bidding and passes on as a failed stage.
        if (secondStageDTO == null || secondStageDTO.getSecondSize() == 0) {
            if (firLoad.equals("1")) {
                loadAd(secLoad);
            } else if (secLoad.equals("1")) {
                loadAd(thiLoad);
            } else {
                adListener.onError(finalError);
            }
            return;
        }
        // A fresh list each round, so earlier results never take part in this comparison.
        biddingEntities = new ArrayList<>();
        // Only source1 (TX) and source3 (KS) are requested. A null or empty id skips that source,
        // and it sends no message.
        if (secondStageDTO.getSource1() != null && !"".equals(secondStageDTO.getSource1())) {
            txDrawAd.load(
                    activity,
                    secondStageDTO.getSource1(),
                    count,
                    adListener,
                    coefficients,
                    adId, coefficients,
                    new LoadCallback() {
                        @Override
                        public void loadSuccess(int max_price) {
                            // Either outcome adds one entry and posts one message, so the
                            // handler's count covers successes and failures alike.
                            biddingEntities.add(new BidEntity(max_price, secondStageDTO.getSource1(), AdType.TX));
                            biddingHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void loadFailed(AdError adError) {
                            finalError = adError;
                            biddingEntities.add(new BidEntity(-1, secondStageDTO.getSource1(), AdType.TX));
                            biddingHandler.sendEmptyMessage(0);
                        }
                    });

        }
        if (secondStageDTO.getSource3() != null && !"".equals(secondStageDTO.getSource3())) {
            ksDrawAd.load(
                    secondStageDTO.getSource3(),
                    count,
                    adListener,
                    coefficients,
                    adId, coefficients,
                    new LoadCallback() {
                        @Override
                        public void loadSuccess(int max_price) {
                            biddingEntities.add(new BidEntity(max_price, secondStageDTO.getSource3(), AdType.KS));
                            biddingHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void loadFailed(AdError adError) {
                            finalError = adError;
                            biddingEntities.add(new BidEntity(-1, secondStageDTO.getSource3(), AdType.KS));
                            biddingHandler.sendEmptyMessage(0);
                        }
                    });
        }

    }


    /**
     * 所有聚合广告资源
     */
    private List<DataBean.AdSpaceListDTO.ThirdStageDTO.InfosDTO> infoDTOS;
    /**
     * 当前拉取位置
     */
    private int index;

    /**
     * 加载三方广告
     */
    private void loadFlow() {
        // With no third-stage groups this stage is skipped, passing on by whichever code matches
        // 2.
        if (thirdStageDTO == null || thirdStageDTO.size() == 0) {
            if (firLoad.equals("2")) {
                loadAd(secLoad);
            } else if (secLoad.equals("2")) {
                loadAd(thiLoad);
            } else {
                adListener.onError(finalError);
            }
            return;
        }
        infoDTOS = new ArrayList<>();


        // Flattens the groups' infos in group order, so entries are tried group by group.
        for (int i = 0; i < thirdStageDTO.size(); i++) {
            infoDTOS.addAll(thirdStageDTO.get(i).getInfos());
        }
        // Each aggregated stage starts from the first entry.
        index = 0;
        loadAndShowFlow();

    }


    /**
     * 请求并且展示聚合广告
     */
    private void loadAndShowFlow() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // index advances only after a failed entry in onNext, so each call tries the next
                // entry once.
                DataBean.AdSpaceListDTO.ThirdStageDTO.InfosDTO infosDTO = infoDTOS.get(index);
                infosDTO.toString();

                // source1 loads through the TX loader and source2 through the CSJ loader, both
                // using the entry's sign as the placement id.
                switch (infosDTO.getSourceType()) {
                    case "source1":
                        txDrawAd.load(
                                activity,
                                infosDTO.getSign(),
                                count,
                                adListener,
                                coefficients,
                                adId, coefficients,
                                new LoadCallback() {
                                    @Override
                                    public void loadSuccess(int max_price) {
                                        txDrawAd.bindData();
                                    }

                                    @Override
                                    public void loadFailed(AdError adError) {
                                        finalError = adError;
                                        e.onNext(false);
                                    }
                                });
                        break;
                    case "source2":
                        csjDrawAd.load(
                                activity,
                                infosDTO.getSign(),
                                count,
                                adListener,
                                coefficients,
                                adId, coefficients,
                                new LoadCallback() {
                                    @Override
                                    public void loadSuccess(int max_price) {
                                        csjDrawAd.bindData();
                                    }

                                    @Override
                                    public void loadFailed(AdError adError) {
                                        finalError = adError;
                                        e.onNext(false);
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
                .subscribe(new io.reactivex.Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        d.toString();

                    }

                    // Delivered on the main thread through observeOn, so the next attempt and any
                    // fallback start from the main thread.
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!aBoolean) {
                            // When the last entry fails the stage ends; otherwise a fresh call
                            // tries the next entry.
                            if (index == infoDTOS.size() - 1) {
                                if (firLoad.equals("2")) {
                                    loadAd(secLoad);
                                } else if (secLoad.equals("2")) {
                                    loadAd(thiLoad);
                                } else {
                                    adListener.onError(finalError);
                                }
                            } else {
                                index++;
                                loadAndShowFlow();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Groups with no infos leave the list empty, so the lookup throws: the
                        // stage ends as if every entry had failed.
                        if (firLoad.equals("2")) {
                            loadAd(secLoad);
                        } else if (secLoad.equals("2")) {
                            loadAd(thiLoad);
                        } else {
                            adListener.onError(finalError);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }


    /**
     * 返回广告对应价格
     */
    public int getECpm(DrawItemView itemView) {
        // Prices are hidden unless the configuration granted permissionFlag, and a null view also
        // gives -1.
        if (permissionFlag && itemView != null) {
            return itemView.geteCpm();
        }
        return -1;
    }

    /**
     * 添加竞价失败所有广告
     */
    private void sendLoss() {

        // Stops before the last element, which is the winner after the sort. Sources that failed
        // with -1 get no loss notice.
        for (int i = 0; i < biddingEntities.size() - 1; i++) {
            switch (biddingEntities.get(i).getAdType()) {
                case TX:
                    if (biddingEntities.get(i).geteCPM() != -1) {
                        sendTxLoss();
                    }
                    break;
                case KS:
                    if (biddingEntities.get(i).geteCPM() != -1) {
                        sendKsLoss();
                    }
                    break;

            }
        }

    }




    private void sendKsLoss() {
        AdExposureFailedReason reason = new AdExposureFailedReason();
        String adnName;
        // The reason names the winner's network, takes adnType 2, and carries the winning eCPM
        // read from the last sorted entry.
        switch (biddingEntities.get(biddingEntities.size() - 1).getAdType()) {
            case TX:
                adnName = "guangdiantong";
                break;
            case CSJ:
                adnName = "chuanshanjia";
                break;
            case BAIDU:
                adnName = "baidu";
                break;
            default:
                adnName = "other";
                break;
        }
        reason.setAdnName(adnName);
        reason.setAdnType(2);
        reason.setWinEcpm(biddingEntities.get(biddingEntities.size() - 1).geteCPM());
        ksDrawAd.sendLoss(reason);
    }

    /**
     * 添加广点通竞价失败广告到系统接口
     */
    private void sendTxLoss() {
        // TX is told the winning eCPM, which is the price of the last sorted entry.
        txDrawAd.sendLoss(biddingEntities.get(biddingEntities.size() - 1).geteCPM());

    }

    private void showKs() {
        ksDrawAd.bindData();

    }

    private void showTx() {
        txDrawAd.bindData();

    }

    /**
     * 添加view到frameLayout中
     */
    public void bindADToView(DrawItemView itemView, FrameLayout frameLayout) {

        View view = null;

        // KS and TX build their view from the activity, CSJ from the container's context. Any
        // other type leaves view null, and nothing is added below.
        switch (itemView.adType) {
            case KS:
                view = itemView.getView(activity);
                break;
            case TX:
                view = itemView.getView(activity);
                break;
            case CSJ:
                view = itemView.getView(frameLayout.getContext());
                break;
        }

        switch (itemView.adType) {

            // TX is added filling the container and then rendered, so render runs only after the
            // view is attached.
            case TX:
                frameLayout.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                itemView.render();
                break;

            case KS:
            case CSJ:
                // KS and CSJ are added with default layout params, and render is not called for
                // them.
                frameLayout.addView(view);
                break;


        }
    }
}
