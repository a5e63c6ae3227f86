/*
 * Drives one rewarded-video request for an ad slot through up to three stages: a priority
 * waterfall, a parallel price auction, and a flat list of info entries. The constructor reads the
 * slot config, takes the stage order from a comma-separated strategy, and starts the first stage
 * through loadAd. When a stage fails it hands off to the next stage in that order, and after the
 * last one it reports finalError to the listener. The per-network loaders are shared by all
 * stages, and their success callbacks show the ad at once. When permissionFlag is on, the shown
 * ad's price, scaled by coefficients, is kept in expEntity for getECpm.
 */
package com.zenriria.ads.reward;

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
import com.zenriria.listener.YFRewardAdListener;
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

/**
 * State for one request lives in fields. Callbacks write the stage cursors, the bid list and the
 * last error, and the next stage reads them.
 */
public class YFRewardAd {
    /**
     * Holds the last recorded ad price after scaling, plus its network. It is set only when
     * permissionFlag is on and is read by getECpm.
     */
    private ExpEntity expEntity;
    /**
     * Percent applied to each reported price as price*coefficients/100 in int arithmetic, so a
     * price of 125 at 90 gives 112.
     */
    private int coefficients;
    //控制是否返回竞价结果的标志位
    private boolean permissionFlag;
    /**
     * Slot type this class accepts; the constructor rejects a slot whose adTypes differs from it.
     */
    private final String advertisementKey = "2";
    private final String TAG = "YFReward";
    //广告加载顺序  0普通  1竞价  2信息流
    private String firLoad = "-99";
    private String secLoad = "-99";
    private String thiLoad = "-99";
    //第三层信息流
    private int index;
    //普通广告
    private int tryNum = 0;
    //父容器
    private ViewGroup mContainer;
    private YFRewardAdListener adListener;
    private Activity activity;
    private Map<String, String> extra;
    /**
     * Error used for the final onError. It starts as the 1001 config error and is replaced by each
     * loader's latest loadFailed error.
     */
    private AdError finalError;
    private String adId;
    private String userId;
    private DataBean.AdSpaceListDTO adSpaceListDTO;
    private DataBean.AdSpaceListDTO.FirstStageDTO firstStageDTO;
    private DataBean.AdSpaceListDTO.SecondStageDTO secondStageDTO;
    private List<DataBean.AdSpaceListDTO.ThirdStageDTO> thirdStageDTO;
    private boolean videoSoundEnable;
    /**
     * One loader per network, created only when the slot type matches and shared by all three
     * stages.
     */
    private KSRewardAd ksRewardAd;
    private TXRewardAd txRewardAd;
    private ZYRewardAd zyRewardAd;
    private MSRewardAd msRewardAd;
    private CSJRewardAd csjRewardAd;
    /**
     * Auction replies, one per started source, with -1 marking a failed load. Once all replies
     * arrive the list is sorted ascending, so the winner is last and the runner-up second to last.
     */
    private List<BidEntity> biddingEntities;
    /**
     * Start point in prioritiesEntityList when firstSS is "1". It advances on each failed entry
     * and only ever wraps to 0, so a later waterfall run on this instance starts where the last
     * one stopped.
     */
    private int norIndex = 0;
    /**
     * Info entries of all third-stage groups, in group order; index points at the one being tried.
     */
    private List<DataBean.AdSpaceListDTO.ThirdStageDTO.InfosDTO> infoDTOS;
    /**
     * Waterfall entries with non-zero priority, in ascending priority order.
     */
    private List<PrioritiesEntity> prioritiesEntityList;
    /**
     * Number of auction replies received so far, compared against secondSize.
     */
    int biddingSize = 0;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * this object. Each auction reply posts one message, which puts the counting and the final
     * decision on that one thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler biddingHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            biddingSize++;
            // Decides only when the count equals secondSize, so that value must match the number
            // of sources loadBidding starts. The counter is then cleared for the next auction.
            if (biddingSize == secondStageDTO.getSecondSize()) {
                biddingSize = 0;
                //如果全部为空，调用下一个广告
                Collections.sort(biddingEntities, new Comparator<BidEntity>() {
                    @Override
                    public int compare(BidEntity o1, BidEntity o2) {
                        // Sorts ascending by eCPM. Collections.sort is stable, so of two equal
                        // bids the later reply ends up last and wins. Example: TX 120, KS -1, ZY
                        // 300 sorts to KS, TX, ZY.
                        return o1.geteCPM() - o2.geteCPM();
                    }
                });
                for (BidEntity bidEntity : biddingEntities
                ) {
                    bidEntity.toString();
                }
                // The highest bid is -1 only when every source failed, and the auction then hands
                // off to the stage after "1".
                if (biddingEntities.get(biddingEntities.size() - 1).geteCPM() == -1) {
                    if (firLoad.equals("1")) {
                        loadAd(secLoad);
                    } else if (secLoad.equals("1")) {
                        loadAd(thiLoad);
                    } else {
                        // The auction was the last stage, so the last load error is reported.
                        adListener.onError(finalError);
                        return;
                    }
                } else {
                    //回传曝光竞胜金额
                    if (permissionFlag)
                        expEntity = new ExpEntity(biddingEntities.get(biddingEntities.size() - 1).geteCPM()*coefficients/100,biddingEntities.get(biddingEntities.size() - 1).getAdType());
                    // Shows the winner's already loaded ad. In the example above ZY is shown, and
                    // with coefficients 80 expEntity holds 300*80/100 = 240.
                    switch (biddingEntities.get(biddingEntities.size() - 1).getAdType()) {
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
                            showMs();
                            break;
                        case CSJ:
                            break;
                    }
                    // Losers are told only after the winner has been asked to show.
                    sendLoss();
                }
            }
        }
    };


    /**
     * Validates the request, loads the slot config and starts the first stage at once. Each
     * failure path reports onError and starts no stage.
     */
    public YFRewardAd(YFAdBuilder adBuilder, Activity activity, YFRewardAdListener adListener) {
        this.activity = activity;
        this.adListener = adListener;
        this.adId = adBuilder.getAdId();
        this.videoSoundEnable = adBuilder.isVideoSoundEnable();
        this.extra = adBuilder.getExtra();
        this.userId = adBuilder.getUserId();
        if (TextUtils.isEmpty(adId)) {
            adListener.onError(new AdError(200, "广告位ID不能为空"));
            return;
        }
        // Default error for the final onError when no loader has reported one of its own.
        finalError = new AdError(1001, "获取该广告配置失败");
        if (!AdUtils.isIsInit()) {
            adListener.onError(new AdError(201, "请先初始化"));
            return;
        }

        adSpaceListDTO = DataUtils.getInstance().getAdSpaceList(adId);

        // Only a slot configured for this type ("2") gets loaders; a missing config or another
        // type ends with error 200.
        if (adSpaceListDTO != null && adSpaceListDTO.getAdTypes().equals(advertisementKey)) {
            ksRewardAd = new KSRewardAd();
            txRewardAd = new TXRewardAd();
            zyRewardAd = new ZYRewardAd();
            msRewardAd = new MSRewardAd();
            csjRewardAd = new CSJRewardAd();
            firstStageDTO = adSpaceListDTO.getFirstStage();
            secondStageDTO = adSpaceListDTO.getSecondStage();
            thirdStageDTO = adSpaceListDTO.getThirdStage();
            coefficients = adSpaceListDTO.getCoefficients();
            permissionFlag = adSpaceListDTO.getPermissionFlag()==1;
            if (adSpaceListDTO.getAppStrategy() != null) {
                String[] strategy = adSpaceListDTO.getAppStrategy().split(",");
                // A strategy that does not split into exactly three parts leaves all three codes
                // at "-99", and loadAd starts nothing for that value.
                if (strategy.length == 3) {
                    firLoad = strategy[0];
                    secLoad = strategy[1];
                    thiLoad = strategy[2];
                }
            }
            // onLoaded fires here, before the first stage has started any load.
            adListener.onLoaded();
            loadAd(firLoad);
        } else {
            adListener.onError(new AdError(200, "读取广告类型出错，请检查该广告位是否与广告对应"));

        }
    }


    /**
     * Maps a strategy code to its stage. Any other code, including "-99", starts no stage and
     * reports nothing.
     */
    private void loadAd(String strategy) {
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

    /**
     * Builds the waterfall from each firstStage source id whose firstPriority is non-zero, tagged
     * with its network, and sorts it so the smallest priority comes first. Example: source1 at
     * priority 2 and source3 at 1 give [KS, TX], and a source at 0 is left out.
     */
    private void initNormalAd() {
        prioritiesEntityList = new ArrayList<>();
        if (adSpaceListDTO.getFirstPriority().getSource1() != 0)
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource1(), adSpaceListDTO.getFirstPriority().getSource1(), AdType.TX));
        if (adSpaceListDTO.getFirstPriority().getSource2() != 0)
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource2(), adSpaceListDTO.getFirstPriority().getSource2(), AdType.CSJ));
        if (adSpaceListDTO.getFirstPriority().getSource3() != 0)
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource3(), adSpaceListDTO.getFirstPriority().getSource3(), AdType.KS));
        if (adSpaceListDTO.getFirstPriority().getSource5() != 0)
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource5(), adSpaceListDTO.getFirstPriority().getSource5(), AdType.BD));
        if (adSpaceListDTO.getFirstPriority().getSource6() != 0)
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource6(), adSpaceListDTO.getFirstPriority().getSource6(), AdType.ZY));
        if (adSpaceListDTO.getFirstPriority().getSource8() != 0)
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource8(), adSpaceListDTO.getFirstPriority().getSource8(), AdType.SIGMOB));
        if (adSpaceListDTO.getFirstPriority().getSource9() != 0)
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource9(), adSpaceListDTO.getFirstPriority().getSource9(), AdType.MS));
        Collections.sort(prioritiesEntityList, new Comparator<PrioritiesEntity>() {
            @Override
            public int compare(PrioritiesEntity o1, PrioritiesEntity o2) {
                return o1.getPriority() - o2.getPriority();
            }
        });
    }

    /**
     * Runs the waterfall stage, or skips to the next stage when either firstStage or firstPriority
     * is missing.
     */
    private void loadNormal() {

        if (adSpaceListDTO.getFirstStage() == null || adSpaceListDTO.getFirstPriority() == null) {
            if (firLoad.equals("0")) {
                loadAd(secLoad);
            } else if (secLoad.equals("0")) {
                loadAd(thiLoad);
            } else {
                adListener.onError(finalError);
            }
        } else {
            initNormalAd();
            // tryNum counts attempts in this run and must start at 0, because reaching the list
            // size ends the stage.
            tryNum = 0;
            // firstSS "1" selects rotation by norIndex; any other value walks the list from the
            // top in priority order.
            tryLoadNorAd(!adSpaceListDTO.getFirstSS().equals("1"));
        }
    }

    /**
     * Tries one source per call and moves on through onNext on failure. With isPriority true
     * (firstSS not "1") the entry is picked by tryNum, otherwise by norIndex. For example, with 3
     * sources where the first two fail, calls pick indices 0, 1 and 2, and success on the third
     * shows it and ends the chain.
     */
    private void tryLoadNorAd(boolean isPriority) {

        // Wraps the rotation cursor before use; with 3 entries and norIndex at 2, the picks run 2,
        // 0, 1.
        if (norIndex == prioritiesEntityList.size()) norIndex = 0;
        // tryNum is counted before the pick, so tryNum - 1 is this attempt's position in priority
        // order.
        tryNum++;
        // Observable.create runs subscribe right away on the calling thread. Only loadFailed
        // emits, so a success ends the chain without any onNext.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                PrioritiesEntity prioritiesEntity = prioritiesEntityList.get(!isPriority ? norIndex : tryNum - 1);
                switch (prioritiesEntity.getAdType()) {
                    case TX:
                        txRewardAd.load(activity, prioritiesEntity.getAdId(), adListener, extra, userId, videoSoundEnable, adId,coefficients, new LoadCallback() {
                            @Override
                            public void loadFailed(AdError adError) {
                                // Each failure keeps its own error, so the final onError carries
                                // the reason from the last network tried.
                                finalError = adError;
                                emitter.onNext(false);
                            }

                            // The price is scaled and recorded as soon as the load succeeds,
                            // before show is called.
                            @Override
                            public void loadSuccess(int price) {
                                //回传曝光竞胜金额
                                if (permissionFlag)
                                    expEntity = new ExpEntity(price*coefficients/100,AdType.TX);
                                txRewardAd.show(activity);
                            }
                        });
                        break;
                    case CSJ:
                        csjRewardAd.load(activity, prioritiesEntity.getAdId(), adListener, extra, userId, adId,coefficients, new LoadCallback() {
                            @Override
                            public void loadFailed(AdError adError) {
                                finalError = adError;
                                emitter.onNext(false);
                            }

                            @Override
                            public void loadSuccess(int price) {
                                // CSJ records its price only in showSuccess, from the show-time
                                // price rather than the load price.
                                csjRewardAd.show(activity, new ShowCallback() {
                                    @Override
                                    public void showSuccess(int priceWin) {
                                        //回传曝光竞胜金额
                                        if (permissionFlag)
                                         expEntity = new ExpEntity(priceWin*coefficients/100,AdType.CSJ);
                                    }
                                });
                            }
                        });
                        break;
                    case KS:
                        // The KS loader takes no Activity at load time; the Activity is passed to
                        // show instead.
                        ksRewardAd.load(prioritiesEntity.getAdId(), extra, userId, adId,coefficients, new LoadCallback() {
                            @Override
                            public void loadFailed(AdError adError) {
                                finalError = adError;
                                emitter.onNext(false);
                            }

                            @Override
                            public void loadSuccess(int price) {
                                if (permissionFlag)
                                 expEntity = new ExpEntity(price*coefficients/100,AdType.KS);
                                ksRewardAd.show(activity, adListener, videoSoundEnable);
                            }
                        });
                        break;
                    case ZY:
                        zyRewardAd.load(activity, prioritiesEntity.getAdId(), adListener, extra, userId, adId,coefficients, new LoadCallback() {
                            @Override
                            public void loadFailed(AdError adError) {
                                finalError = adError;
                                emitter.onNext(false);
                            }

                            @Override
                            public void loadSuccess(int price) {
                                //回传曝光竞胜金额
                                if (permissionFlag)
                                    expEntity = new ExpEntity(price*coefficients/100,AdType.ZY);
                                zyRewardAd.show();
                            }
                        });
                        break;
                    case MS:
                        msRewardAd.load(activity, prioritiesEntity.getAdId(), adListener, extra, userId, adId, videoSoundEnable, new LoadCallback() {
                            @Override
                            public void loadFailed(AdError adError) {
                                finalError = adError;
                                emitter.onNext(false);
                            }

                            @Override
                            public void loadSuccess(int price) {
                                //回传曝光竞胜金额
                                if (permissionFlag)
                                    expEntity = new ExpEntity(price*coefficients/100,AdType.MS);
                                msRewardAd.show();
                            }
                        });
                        break;
                    case BD:
                    case SIGMOB:
                        // No loader here for these sources: each counts as a failed entry.
                        emitter.onNext(false);
                        break;
                }
            }
        }).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // The cursor advances on every failure in both modes, so rotation resumes after
                // the failed entry.
                norIndex++;
                if (!aBoolean) {
                    // Every entry has been tried once, so the stage hands off to the one after "0"
                    // or reports the last error.
                    if (tryNum == prioritiesEntityList.size()) {
                        if (firLoad.equals("0")) {
                            loadAd(secLoad);
                        } else if (secLoad.equals("0")) {
                            loadAd(thiLoad);
                        } else {
                            adListener.onError(finalError);
                        }
                    } else {
                        // The next attempt keeps the same selection mode.
                        tryLoadNorAd(isPriority);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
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
     * Runs the info-list stage over the entries of every third-stage group in order, or skips to
     * the next stage when there are no groups.
     */
    private void loadFlow() {
        if (thirdStageDTO == null || thirdStageDTO.size() == 0) {
            if (firLoad.equals("2")) {
                loadAd(secLoad);
            } else if (secLoad.equals("2")) {
                loadAd(thiLoad);
            } else {
                adListener.onError(finalError);
                return;
            }
        } else {
            infoDTOS = new ArrayList<>();
            // Groups are flattened in list order, so entries of the first group are tried first.
            for (int i = 0; i < thirdStageDTO.size(); i++) {
                infoDTOS.addAll(thirdStageDTO.get(i).getInfos());
            }
            // index restarts at 0 for each run of this stage.
            index = 0;
            loadAndShowFlow();
        }
    }

    private void loadAndShowFlow() {
        // onNext, and any entry or fallback stage it starts, run on the main thread, posted there
        // after the failing load has returned.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // Tries the entry at index once per call; only source1 (TX) and source2 (CSJ) load
                // here.
                DataBean.AdSpaceListDTO.ThirdStageDTO.InfosDTO infosDTO = infoDTOS.get(index);
                infosDTO.toString();
                switch (infosDTO.getSourceType()) {
                    case "source1":
                        txRewardAd.load(activity, infosDTO.getSign(), adListener, extra, userId, videoSoundEnable, adId,coefficients, new LoadCallback() {
                            @Override
                            public void loadFailed(AdError adError) {
                                finalError = adError;
                                emitter.onNext(false);
                            }

                            @Override
                            public void loadSuccess(int price) {
                                //回传曝光竞胜金额
                                if (permissionFlag)
                                expEntity = new ExpEntity(price*coefficients/100,AdType.TX);
                                txRewardAd.show(activity);
                            }
                        });
                        break;
                    case "source2":
                        csjRewardAd.load(activity, infosDTO.getSign(), adListener, extra, userId, adId,coefficients, new LoadCallback() {
                            @Override
                            public void loadFailed(AdError adError) {
                                finalError = adError;
                                emitter.onNext(false);
                            }

                            @Override
                            public void loadSuccess(int price) {
                                // As in the waterfall, CSJ records its price from the show
                                // callback, not from the load.
                                csjRewardAd.show(activity, new ShowCallback() {
                                    @Override
                                    public void showSuccess(int priceWin) {
                                        //回传曝光竞胜金额
                                        if (permissionFlag)
                                        expEntity = new ExpEntity(priceWin*coefficients/100,AdType.CSJ);
                                    }
                                });
                            }
                        });
                        break;
                    case "source3":
                    case "source4":
                    case "source5":
                    case "source6":
                    case "source7":
                    case "source8":
                    case "source9":
                    default:
                        // No loader here for these sources: each counts as a failed entry.
                        emitter.onNext(false);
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
                        // Only failures emit, so a shown ad stops the chain.
                        if (!aBoolean) {
                            // The last entry failed, so the stage hands off to the one after "2"
                            // or reports the last error. Example: with 3 entries, failures at
                            // indices 0 and 1 recurse and a failure at 2 ends the stage.
                            if (index == infoDTOS.size() - 1) {
                                if (firLoad.equals("2")) {
                                    loadAd(secLoad);
                                } else if (secLoad.equals("2")) {
                                    loadAd(thiLoad);
                                } else {
                                    adListener.onError(finalError);
                                }
                            } else {
                                // index advances before the recursive call, so the next call reads
                                // the following entry.
                                index++;
                                loadAndShowFlow();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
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
     * Runs the auction. It starts every configured source among source1 (TX), source3 (KS),
     * source6 (ZY) and source9 (MS) together without showing any, and biddingHandler picks the
     * winner once secondSize replies arrive.
     */
    private void loadBidding() {
        if (secondStageDTO == null || secondStageDTO.getSecondSize() == 0) {
            if (firLoad.equals("1")) {
                loadAd(secLoad);
            } else if (secLoad.equals("1")) {
                loadAd(thiLoad);
            } else {
                adListener.onError(finalError);
            }
        } else {
            // A fresh list for each auction; each source's reply appends one entry.
            biddingEntities = new ArrayList<>();
            if (secondStageDTO.getSource1() != null && !"".equals(secondStageDTO.getSource1())) {
                txRewardAd.load(activity, secondStageDTO.getSource1(), adListener, extra, userId, videoSoundEnable, adId,coefficients, new LoadCallback() {
                    @Override
                    public void loadFailed(AdError adError) {
                        finalError = adError;
                        // A failed source still replies, with -1, so the reply count can reach
                        // secondSize.
                        biddingEntities.add(new BidEntity(-1, secondStageDTO.getSource1(), AdType.TX));
                        biddingHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void loadSuccess(int price) {
                        // The bid holds the raw load price; scaling by coefficients is applied
                        // only to the winner's expEntity.
                        biddingEntities.add(new BidEntity(price, secondStageDTO.getSource1(), AdType.TX));
                        biddingHandler.sendEmptyMessage(0);
                    }
                });
            }
            if ((secondStageDTO.getSource3() != null && !"".equals(secondStageDTO.getSource3()))) {

                ksRewardAd.load(secondStageDTO.getSource3(), extra, userId, adId,coefficients, new LoadCallback() {
                    @Override
                    public void loadFailed(AdError adError) {
                        finalError = adError;
                        biddingEntities.add(new BidEntity(-1, secondStageDTO.getSource3(), AdType.KS));
                        biddingHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void loadSuccess(int price) {
                        biddingEntities.add(new BidEntity(price, secondStageDTO.getSource3(), AdType.KS));
                        biddingHandler.sendEmptyMessage(0);
                    }
                });
            }
            if ((secondStageDTO.getSource6() != null && !"".equals(secondStageDTO.getSource6()))) {
                zyRewardAd.load(activity, secondStageDTO.getSource6(), adListener, extra, userId, adId,coefficients, new LoadCallback() {
                    @Override
                    public void loadFailed(AdError adError) {
                        finalError = adError;
                        biddingEntities.add(new BidEntity(-1, secondStageDTO.getSource6(), AdType.ZY));
                        biddingHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void loadSuccess(int price) {
                        biddingEntities.add(new BidEntity(price, secondStageDTO.getSource6(), AdType.ZY));
                        biddingHandler.sendEmptyMessage(0);
                    }
                });
            }
            if ((secondStageDTO.getSource9() != null && !"".equals(secondStageDTO.getSource9()))) {
                msRewardAd.load(activity, secondStageDTO.getSource9(), adListener, extra, userId, adId, videoSoundEnable, new LoadCallback() {
                    @Override
                    public void loadFailed(AdError adError) {
                        finalError = adError;
                        biddingEntities.add(new BidEntity(-1, secondStageDTO.getSource9(), AdType.MS));
                        biddingHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void loadSuccess(int price) {
                        biddingEntities.add(new BidEntity(price, secondStageDTO.getSource9(), AdType.MS));
                        biddingHandler.sendEmptyMessage(0);
                    }
                });
            }

        }
    }

    /**
     * Shows the MS winner without passing any price.
     */
    private void showMs() {
        msRewardAd.show();
    }

    /**
     * Loss notice for MS; no winning price is passed.
     */
    private void sendMsLoss() {
        msRewardAd.sendLoss();
    }

    /**
     * The TX winner is shown through showB2B, while the waterfall and info stages call show.
     */
    private void showTx() {
        txRewardAd.showB2B(activity);
    }

    /**
     * Tells TX it lost and passes the winner's eCPM, taken from the last entry of the sorted list.
     */
    private void sendTxLoss() {
        txRewardAd.sendLoss(biddingEntities.get(biddingEntities.size() - 1).geteCPM());
    }

    /**
     * Sends the runner-up's price to ZY before showing, but only when there is a runner-up above
     * 0. Example: sorted [-1, 120, 300] sends 120, while [-1, 300] sends nothing because -1 is not
     * above 0.
     */
    private void showZy() {
        //多余一个且价格大于0才传次高价格
        if (biddingEntities.size() > 1) {
            if (biddingEntities.get(biddingEntities.size() - 2).geteCPM() > 0)
                zyRewardAd.sendWin(biddingEntities.get(biddingEntities.size() - 2).geteCPM());
        }
        zyRewardAd.show();
    }

    /**
     * Passes the winner's eCPM and network to ZY.
     */
    private void sendZyLoss() {
        zyRewardAd.sendLoss(biddingEntities.get(biddingEntities.size() - 1).geteCPM(), biddingEntities.get(biddingEntities.size() - 1).getAdType());
    }

    /**
     * Uses the same runner-up rule as showZy, but passes that price into show itself; otherwise
     * the plain show is used.
     */
    private void showKs() {
        //多余1个且价格大于0时，传第二位
        if (biddingEntities.size() > 1) {
            if (biddingEntities.get(biddingEntities.size() - 2).geteCPM() > 0)
                ksRewardAd.show(activity, adListener, videoSoundEnable, biddingEntities.get(biddingEntities.size() - 2).geteCPM());
            else
                ksRewardAd.show(activity, adListener, videoSoundEnable);
        } else {
            ksRewardAd.show(activity, adListener, videoSoundEnable);
        }
    }

    /**
     * Builds the KS loss reason from the winner: its network mapped to a name, with anything other
     * than CSJ, TX and BD becoming "other", adnType 2, and the winner's eCPM.
     */
    private void sendKsLoss() {
        AdExposureFailedReason reason = new AdExposureFailedReason();
        String adnName;
        switch (biddingEntities.get(biddingEntities.size() - 1).getAdType()) {
            case CSJ:
                adnName = "chuanshanjia";
                break;
            case TX:
                adnName = "guangdiantong";
                break;
            case BD:
                adnName = "baidu";
                break;
            default:
                adnName = "other";
        }
        reason.setAdnName(adnName);
        reason.setAdnType(2);
        reason.setWinEcpm(biddingEntities.get(biddingEntities.size() - 1).geteCPM());
        ksRewardAd.sendLoss(reason);
    }

    /**
     * Visits every entry except the last one, the winner, and sends a loss notice to each source
     * that loaded, skipping -1 failures. Example: [KS -1, TX 120, ZY 300] sends only TX's notice,
     * with 300.
     */
    private void sendLoss() {
        //告知负者低价信息
        for (int i = 0; i < biddingEntities.size() - 1; i++) {
            switch (biddingEntities.get(i).getAdType()) {
                case TX:
                    if (biddingEntities.get(i).geteCPM() != -1)
                        sendTxLoss();
                    break;
                case KS:
                    if (biddingEntities.get(i).geteCPM() != -1)
                        sendKsLoss();
                    break;
                case ZY:
                    if (biddingEntities.get(i).geteCPM() != -1)
                        sendZyLoss();
                    break;
                case MS:
                    if (biddingEntities.get(i).geteCPM() != -1)
                        sendMsLoss();
                    break;
            }
        }
    }

    /**
     * (权限)获取最后一次曝光的eCpm
     */
    public int getECpm() {
        // Returns -1 when permission is off or no price has been recorded yet. For CSJ the value
        // is set only after its show succeeds.
        if (permissionFlag && expEntity != null) {
            return expEntity.geteCpm();
        }else return -1;
    }
}
