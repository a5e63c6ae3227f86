/*
 * Loads and shows one interstitial ad for a configured ad space by running up to three acquisition
 * stages in the order set by the space's comma-separated strategy string. The constructor checks
 * the ad id and SDK state, reads the space's configuration and calls loadAd with the first
 * strategy code. Code "0" walks the first-stage sources by priority, "1" bids the second-stage
 * sources in parallel and collects their results in biddingHandler, and "2" tries the flattened
 * third-stage entries one at a time. A stage that runs out hands over to the code after it, and
 * the last failing stage reports finalError to the listener. A successful load shows the ad at
 * once and records an adjusted eCPM that getECpm reads later.
 */
package com.zenriria.ads.interstitial;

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
import com.zenriria.listener.YFInterstitialAdListener;
import com.zenriria.network.bean.DataBean.AdSpaceListDTO;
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
 * 插屏
 */
public class YFInterstitialAd {

    private Activity activity;
    /**
     * Bid results for the current bidding round, one entry per configured second-stage source;
     * failed loads are stored with eCPM -1 so they sort below every real bid.
     */
    private List<BidEntity> biddingEntities;
    /**
     * The constructor also accepts an ad type of "7" besides this key, and either value becomes
     * advertisementKeyNum for the TX loader.
     */
    private final String advertisementKey = "3";
    /**
     * adID
     */
    private String adId;
    private final String TAG = "YFBanner";
    private int advertisementKeyNum;
    private boolean videoSoundEnable;
    /**
     * Last error seen from any loader, reported when every stage is exhausted; it keeps the
     * constructor's 1001 error if no loader ever failed.
     */
    private AdError finalError;
    /**
     * The three strategy codes, run in order; they stay "-99" unless appStrategy splits into
     * exactly three parts, and loadAd ignores any code other than "0", "1" or "2", so a missing
     * strategy starts no load at all.
     */
    private String firLoad = "-99";
    private String secLoad = "-99";
    private String thiLoad = "-99";
    /**
     * Attempts made in the current normal-stage walk; the walk ends when it equals the size of
     * prioritiesEntityList.
     */
    private int tryNum = 0;
    /**
     * Round-robin cursor for the non-priority walk; loadNormal never resets it, so it keeps its
     * position on this instance and wraps to 0 at the list end.
     */
    private int norIndex = 0;
    private Map<String, String> extra;
    private String userId;

    private YFInterstitialAdListener adListener;
    private AdSpaceListDTO.FirstStageDTO firstStageDTO;
    private AdSpaceListDTO.SecondStageDTO secondStageDTO;
    private List<AdSpaceListDTO.ThirdStageDTO> thirdStageDTO;
    private List<AdSpaceListDTO.ThirdStageDTO.InfosDTO> infoDTOS;
    /**
     * Number of bid results received so far in the current bidding round; reset to 0 once all
     * results are in.
     */
    int biddingSize = 0;
    private TXInterstitialAd txInterstitialAd;
    private ZYInterstitialAd zyInterstitialAd;
    private KSInterstitialAd ksInterstitialAd;
    private MSInterstitialAd msInterstitialAd;
    private CSJInterstitialAd csjInterstitialAd;
    /**
     * Percentage applied to every raw eCPM before it is stored in expEntity, e.g. eCPM 333 with
     * coefficients 80 gives 333*80/100 = 266 after integer division.
     */
    private int coefficients;
    private AdSpaceListDTO adSpaceListDTO;

    /**
     * The checks run in a fixed order: an empty ad id reports error 200, an uninitialized SDK
     * reports 201, and a space whose type is neither accepted value reports 200; in every error
     * case no loader is created and no stage starts.
     */
    public YFInterstitialAd(YFAdBuilder adBuilder, Activity activity, YFInterstitialAdListener adListener) {
        this.activity = activity;
        this.adListener = adListener;
        adId = adBuilder.getAdId();
        videoSoundEnable = adBuilder.isVideoSoundEnable();
        if (TextUtils.isEmpty(adId)) {
            adListener.onError(new AdError(200, "广告位ID不能为空"));
            return;
        }
        // Default error for the whole request, replaced by each loader failure as stages run.
        finalError = new AdError(1001, "获取该广告配置失败");
        if (!AdUtils.isIsInit()) {
            adListener.onError(new AdError(201, "请先初始化"));
            return;
        }
        adSpaceListDTO = DataUtils.getInstance().getAdSpaceList(adId);
        // The null check comes first so that a space missing from the cached list reports the type
        // error instead of throwing.
        if (adSpaceListDTO != null && (adSpaceListDTO.getAdTypes().equals(advertisementKey) || adSpaceListDTO.getAdTypes().equals("7"))) {
            advertisementKeyNum = Integer.parseInt(adSpaceListDTO.getAdTypes());
            txInterstitialAd = new TXInterstitialAd();
            ksInterstitialAd = new KSInterstitialAd();
            zyInterstitialAd = new ZYInterstitialAd();
            msInterstitialAd = new MSInterstitialAd();
            csjInterstitialAd = new CSJInterstitialAd();
            firstStageDTO = adSpaceListDTO.getFirstStage();
            secondStageDTO = adSpaceListDTO.getSecondStage();
            thirdStageDTO = adSpaceListDTO.getThirdStage();
            coefficients = adSpaceListDTO.getCoefficients();//比价系数
            permissionFlag = adSpaceListDTO.getPermissionFlag() == 1;//获取ECPM开关，拿到的是1开，0关
            if (adSpaceListDTO.getAppStrategy() != null) {
                // Only an exact three-part split is used; for example "1,0,2" runs bidding, then
                // the normal walk, then the flow stage.
                String[] strategies = adSpaceListDTO.getAppStrategy().split(",");
                if (strategies.length == 3) {
                    firLoad = strategies[0];
                    secLoad = strategies[1];
                    thiLoad = strategies[2];
                }
            }
            // The listener hears onLoaded before any stage starts, so it comes even when every
            // stage later fails.
            adListener.onLoaded();
            loadAd(firLoad);
        } else {
            adListener.onError(new AdError(200, "读取广告类型出错，请检查该广告位是否与广告对应"));
        }

    }

    /**
     * Each stage ends with the same hand-over rule: if its own code is firLoad it calls
     * loadAd(secLoad), else if it is secLoad it calls loadAd(thiLoad), else it reports finalError.
     * With "1,0,2", a failed bid goes to "0", a failed normal walk goes to "2", and a failed flow
     * ends in onError.
     */
    private void loadAd(@SuppressLint("SupportAnnotationUsage") @NonNull String strategy) {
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
     * Third-stage flow: tries each info entry from every third stage in turn, stopping at the
     * first one that loads.
     */
    private void loadFlow() {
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
        // Entries are flattened in stage order, then in each stage's own info order, which fixes
        // the order in which they are tried.
        infoDTOS = new ArrayList<>();
        for (int i = 0; i < thirdStageDTO.size(); i++) {
            infoDTOS.addAll(thirdStageDTO.get(i).getInfos());
        }
        index = 0;
        loadAndShowFlow();
    }

    /**
     * Each call tries the single entry at index; a failed load emits false, and the observer
     * either moves index on and calls this method again or, after the last entry, hands over to
     * the next strategy. Results are posted to the main looper, so the retry always starts from
     * the main thread.
     */
    private void loadAndShowFlow() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // Runs synchronously when the observer subscribes, so a bad index surfaces as
                // onError rather than as a crash.
                AdSpaceListDTO.ThirdStageDTO.InfosDTO infosDTO = infoDTOS.get(index);
                infosDTO.toString();
                switch (infosDTO.getSourceType()) {
                    case "source1":
                        txInterstitialAd.load(activity, infosDTO.getSign(), adListener, videoSoundEnable, advertisementKeyNum, adId, coefficients, new LoadCallback() {
                            @Override
                            public void loadSuccess(int eCpm) {
                                // A successful load shows the ad from inside the callback and
                                // emits nothing, so the observer does not advance and the walk
                                // ends here.
                                if (permissionFlag)
                                    expEntity = new ExpEntity(eCpm * coefficients / 100, AdType.TX);
                                txInterstitialAd.show(false, activity);
                            }

                            @Override
                            public void loadFailed(AdError error) {
                                finalError = error;
                                e.onNext(false);
                            }
                        });
                        break;

                    case "source2":
                        csjInterstitialAd.load(activity, infosDTO.getSign(), adListener, adId, coefficients, new LoadCallback() {
                            @Override
                            public void loadSuccess(int eCpm) {
                                // For this source the recorded eCPM comes from the show callback,
                                // not the load callback, so expEntity is only set once the ad has
                                // actually shown.
                                csjInterstitialAd.show(activity, new ShowCallback() {
                                    @Override
                                    public void showSuccess(int eCpm) {
                                        if (permissionFlag)
                                            expEntity = new ExpEntity(eCpm * coefficients / 100, AdType.CSJ);
                                    }
                                });
                            }

                            @Override
                            public void loadFailed(AdError error) {
                                finalError = error;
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
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        d.toString();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Only failures drive the walk; a true value would be ignored.
                        if (!aBoolean) {
                            // Reaching the last flattened entry ends the stage; an earlier index
                            // moves on by one and retries.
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
                    public void onError(Throwable e) {
                        // Third stages with no infos leave the list empty, so the lookup throws:
                        // the stage ends as if every entry had failed.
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
     * Bidding stage: starts a load on every second-stage source with a non-empty id, all at once,
     * and lets biddingHandler pick the winner after the last result arrives.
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
            return;
        }
        // A fresh list per round, so bids from an earlier round never mix into this one.
        biddingEntities = new ArrayList<>();

        // Each configured source sends exactly one handler message, whether it loads or fails,
        // which is what lets the handler count results against getSecondSize().
        if (secondStageDTO.getSource1() != null && !"".equals(secondStageDTO.getSource1())) {
            txInterstitialAd.load(activity, secondStageDTO.getSource1(), adListener, videoSoundEnable, advertisementKeyNum, adId, coefficients, new LoadCallback() {
                @Override
                public void loadSuccess(int eCpm) {
                    biddingEntities.add(new BidEntity(eCpm, secondStageDTO.getSource1(), AdType.TX));
                    biddingHandler.sendEmptyMessage(0);
                }

                @Override
                public void loadFailed(AdError error) {
                    finalError = error;
                    // The -1 marker lets a failed source take part in sorting while staying behind
                    // any real bid.
                    biddingEntities.add(new BidEntity(-1, secondStageDTO.getSource1(), AdType.TX));
                    biddingHandler.sendEmptyMessage(0);
                }
            });
        }

        if (secondStageDTO.getSource3() != null && !"".equals(secondStageDTO.getSource3())) {
            ksInterstitialAd.load(secondStageDTO.getSource3(), adListener, adId, coefficients, new LoadCallback() {
                @Override
                public void loadSuccess(int eCpm) {
                    biddingEntities.add(new BidEntity(eCpm, secondStageDTO.getSource3(), AdType.KS));
                    biddingHandler.sendEmptyMessage(0);
                }

                @Override
                public void loadFailed(AdError error) {
                    finalError = error;
                    biddingEntities.add(new BidEntity(-1, secondStageDTO.getSource3(), AdType.KS));
                    biddingHandler.sendEmptyMessage(0);
                }
            });
        }

        if (secondStageDTO.getSource6() != null && !"".equals(secondStageDTO.getSource6())) {
            zyInterstitialAd.load(activity, secondStageDTO.getSource6(), adListener, adId, coefficients, new LoadCallback() {
                @Override
                public void loadSuccess(int eCpm) {
                    biddingEntities.add(new BidEntity(eCpm, secondStageDTO.getSource6(), AdType.ZY));
                    biddingHandler.sendEmptyMessage(0);
                }

                @Override
                public void loadFailed(AdError error) {
                    finalError = error;
                    biddingEntities.add(new BidEntity(-1, secondStageDTO.getSource6(), AdType.ZY));
                    biddingHandler.sendEmptyMessage(0);
                }
            });
        }

        if (secondStageDTO.getSource9() != null && !"".equals(secondStageDTO.getSource9())) {
            msInterstitialAd.load(activity, secondStageDTO.getSource9(), adListener, adId, new LoadCallback() {
                @Override
                public void loadSuccess(int eCpm) {
                    biddingEntities.add(new BidEntity(eCpm, secondStageDTO.getSource9(), AdType.MS));
                    biddingHandler.sendEmptyMessage(0);
                }

                @Override
                public void loadFailed(AdError error) {
                    finalError = error;
                    biddingEntities.add(new BidEntity(-1, secondStageDTO.getSource9(), AdType.MS));
                    biddingHandler.sendEmptyMessage(0);
                }
            });
        }
    }

    /**
     * Created by an instance field initializer, so it exists before the constructor body can start
     * bidding, and it is bound to the looper of the thread that constructs this object, which must
     * therefore have one. Messages are handled one at a time on that thread, so biddingSize and
     * biddingEntities are only changed there.
     */
    @SuppressLint("HandlerLeak")
    private final Handler biddingHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The round is judged only when the count reaches the configured second-stage size;
            // earlier messages just increase the count.
            if (++biddingSize == secondStageDTO.getSecondSize()) {
                biddingSize = 0;
                // Ascending sort, so the highest bid is last and the second-highest is next to
                // last; e.g. TX 300, KS -1, ZY 500 sort to [-1, 300, 500] and ZY wins.
                Collections.sort(biddingEntities, new Comparator<BidEntity>() {
                    @Override
                    public int compare(BidEntity o1, BidEntity o2) {
                        return o1.geteCPM() - o2.geteCPM();
                    }
                });
                for (BidEntity biddingEntity : biddingEntities) {
                    biddingEntity.toString();
                }
                // If the highest bid is -1, every source failed, so the stage hands over as if it
                // had nothing to bid.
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
                // The stored value is the winner's eCPM scaled by coefficients, e.g. 500 with
                // coefficients 90 gives 450.
                if (permissionFlag)
                    expEntity = new ExpEntity(biddingEntities.get(biddingEntities.size() - 1).geteCPM() * coefficients / 100, biddingEntities.get(biddingEntities.size() - 1).getAdType());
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
                }
                // Loss notices go out after the winner's show call, so the winner's eCPM at the
                // end of the list is still in place when each sendXxLoss reads it.
                sendLoss();
            }
        }
    };

    /**
     * Sends a loss notice to every losing source that produced a real bid; the loop stops before
     * the last index, so the winner never receives one.
     */
    private void sendLoss() {
        for (int i = 0; i < biddingEntities.size() - 1; i++) {
            switch (biddingEntities.get(i).getAdType()) {
                case TX:
                    // Sources that failed to load (eCPM -1) get no loss notice.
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

    private void sendMsLoss() {
        msInterstitialAd.sendLoss();
    }

    private void sendZyLoss() {
        // Losers are told the winning eCPM and ad type, both read from the last list entry.
        zyInterstitialAd.sendLoss(biddingEntities.get(biddingEntities.size() - 1).geteCPM(), biddingEntities.get(biddingEntities.size() - 1).getAdType());
    }

    private void sendKsLoss() {
        // The loss reason names the winner by a fixed label picked from its ad type; types with no
        // label of their own leave it as "other". The winning eCPM is passed raw, before
        // coefficients.
        AdExposureFailedReason reason = new AdExposureFailedReason();
        String adnName = "other";
        switch (biddingEntities.get(biddingEntities.size() - 1).getAdType()) {
            case TX:
                adnName = "guangdiantong";
                break;

            case KS:
                break;

            case ZY:
                break;

            case CSJ:
                adnName = "chuanshanjia";
                break;

            case MS:
                break;
            case GDT:
                adnName = "baidu";
                break;
        }
        reason.setAdnName(adnName);
        reason.setAdnType(2);
        reason.setWinEcpm(biddingEntities.get(biddingEntities.size() - 1).geteCPM());
        ksInterstitialAd.sendLoss(reason);
    }

    private void sendTxLoss() {
        txInterstitialAd.sendLoss(biddingEntities.get(biddingEntities.size() - 1).geteCPM());
    }

    private void showMs() {
        msInterstitialAd.show();
    }

    private void showZy() {
        // When a runner-up has a positive bid, its eCPM goes to the winner before showing; with
        // [-1, 300, 500] and ZY winning, sendWin(300) is called.
        if (biddingEntities.size() > 1 && biddingEntities.get(biddingEntities.size() - 2).geteCPM() > 0) {
            zyInterstitialAd.sendWin(biddingEntities.get(biddingEntities.size() - 2).geteCPM());
        }
        zyInterstitialAd.show();
    }

    private void showKs() {
        if (biddingEntities.size() > 1 && biddingEntities.get(biddingEntities.size() - 2).geteCPM() > 0) {
            // The runner-up's eCPM is passed to the show call only when it is positive; otherwise
            // the plain show is used.
            ksInterstitialAd.show(activity, biddingEntities.get(biddingEntities.size() - 2).geteCPM(), videoSoundEnable);
        } else {
            ksInterstitialAd.show(activity, videoSoundEnable);
        }
    }

    private void showTx() {
        // The bidding path passes true here, while the normal and flow paths pass false for the
        // same loader.
        txInterstitialAd.show(true, activity);
    }

    /**
     * Normal stage: builds a priority-sorted list from the first-stage sources and tries them one
     * after another until one loads.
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
            return;
        }
        // The list must be rebuilt before the walk, because tryLoadNorAd reads its size and
        // entries on every attempt.
        initNormalAd();
        tryNum = 0;
        // A first-stage flag of "1" selects the round-robin walk driven by norIndex; any other
        // value walks the sorted list from the top using tryNum.
        tryLoadNorAd(!adSpaceListDTO.getFirstSS().equals("1"));
    }

    /**
     * One attempt per call: the entity is chosen, its loader is started, and a failure emits false
     * so the observer can retry or end the stage. With no observeOn, the observer runs on whatever
     * thread calls the loader's failure callback.
     */
    private void tryLoadNorAd(boolean isPriority) {
        // Wraps the round-robin cursor before use, so a cursor left at the list end starts again
        // from the first entry.
        if (norIndex == prioritiesEntityList.size()) {
            norIndex = 0;
        }
        // Incremented before the lookup, so the priority walk reads index tryNum - 1, i.e. 0 on
        // the first attempt.
        tryNum++;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                PrioritiesEntity entity;
                // Both walks try each entry once: the priority walk goes 0, 1, 2 for a list of
                // three, and the round-robin walk starts at norIndex and wraps.
                if (isPriority) {
                    entity = prioritiesEntityList.get(tryNum - 1);
                } else {
                    entity = prioritiesEntityList.get(norIndex);
                }
                switch (entity.getAdType()) {
                    case TX:
                        txInterstitialAd.load(activity, entity.getAdId(), adListener, videoSoundEnable, advertisementKeyNum, adId, coefficients, new LoadCallback() {
                            @Override
                            public void loadSuccess(int eCpm) {
                                if (permissionFlag)
                                    expEntity = new ExpEntity(eCpm * coefficients / 100, AdType.TX);
                                txInterstitialAd.show(false, activity);
                            }

                            @Override
                            public void loadFailed(AdError error) {
                                finalError = error;
                                e.onNext(false);
                            }
                        });
                        break;
                    case CSJ:
                        csjInterstitialAd.load(activity, entity.getAdId(), adListener, adId, coefficients, new LoadCallback() {
                            @Override
                            public void loadSuccess(int eCpm) {
                                csjInterstitialAd.show(activity, new ShowCallback() {
                                    @Override
                                    public void showSuccess(int eCpm) {
                                        if (permissionFlag)
                                            expEntity = new ExpEntity(eCpm * coefficients / 100, AdType.CSJ);
                                    }
                                });
                            }

                            @Override
                            public void loadFailed(AdError error) {
                                finalError = error;
                                e.onNext(false);
                            }
                        });
                        break;
                    case KS:
                        ksInterstitialAd.load(entity.getAdId(), adListener, adId, coefficients, new LoadCallback() {
                            @Override
                            public void loadSuccess(int eCpm) {
                                if (permissionFlag)
                                    expEntity = new ExpEntity(eCpm * coefficients / 100, AdType.KS);
                                ksInterstitialAd.show(activity, videoSoundEnable);
                            }

                            @Override
                            public void loadFailed(AdError error) {
                                finalError = error;
                                e.onNext(false);
                            }
                        });
                        break;
                    case ZY:
                        zyInterstitialAd.load(activity, entity.getAdId(), adListener, adId, coefficients, new LoadCallback() {
                            @Override
                            public void loadSuccess(int eCpm) {
                                if (permissionFlag)
                                    expEntity = new ExpEntity(eCpm * coefficients / 100, AdType.ZY);
                                zyInterstitialAd.show();
                            }

                            @Override
                            public void loadFailed(AdError error) {
                                finalError = error;
                                e.onNext(false);
                            }
                        });
                        break;
                    case MS:
                        msInterstitialAd.load(activity, entity.getAdId(), adListener, adId, new LoadCallback() {
                            @Override
                            public void loadSuccess(int eCpm) {
                                if (permissionFlag)
                                    expEntity = new ExpEntity(eCpm * coefficients / 100, AdType.MS);
                                msInterstitialAd.show();
                            }

                            @Override
                            public void loadFailed(AdError error) {
                                finalError = error;
                                e.onNext(false);
                            }
                        });
                        break;
                }
            }
        }).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // The cursor moves on every emitted result, keeping the round-robin position in
                // step with tryNum.
                norIndex++;
                if (!aBoolean) {
                    // The stage ends only after as many attempts as there are entries; for a list
                    // of three, the third failure hands over.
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

    private int index;
    private List<PrioritiesEntity> prioritiesEntityList;
    private ViewGroup mContainer;

    /**
     * Adds one entry per source whose priority is non-zero, pairing the first-stage id with its
     * priority, then sorts so the lowest priority number is tried first.
     */
    private void initNormalAd() {
        prioritiesEntityList = new ArrayList<>();
        if (adSpaceListDTO.getFirstPriority().getSource1() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource1(), adSpaceListDTO.getFirstPriority().getSource1(), AdType.TX));
        }
        if (adSpaceListDTO.getFirstPriority().getSource2() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource2(), adSpaceListDTO.getFirstPriority().getSource2(), AdType.CSJ));
        }
        if (adSpaceListDTO.getFirstPriority().getSource3() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource3(), adSpaceListDTO.getFirstPriority().getSource3(), AdType.KS));
        }
        if (adSpaceListDTO.getFirstPriority().getSource6() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource6(), adSpaceListDTO.getFirstPriority().getSource6(), AdType.ZY));
        }
        if (adSpaceListDTO.getFirstPriority().getSource9() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource9(), adSpaceListDTO.getFirstPriority().getSource9(), AdType.MS));
        }

        // Ascending order by priority; equal priorities keep the order in which the sources were
        // added, since Collections.sort is stable.
        Collections.sort(prioritiesEntityList, new Comparator<PrioritiesEntity>() {
            @Override
            public int compare(PrioritiesEntity o1, PrioritiesEntity o2) {
                return o1.getPriority() - o2.getPriority();
            }
        });

    }

    /**
     * Set by whichever path shows an ad and only when permissionFlag is on; it holds the eCPM
     * already scaled by coefficients.
     */
    private ExpEntity expEntity;
    private boolean permissionFlag;

    /**
     * Returns the scaled eCPM of the ad that was shown, or -1 when reporting is switched off or
     * nothing has been recorded yet.
     */
    public int getECpm() {
        if (permissionFlag && expEntity != null) {
            return expEntity.geteCpm();
        } else {
            return -1;
        }
    }
}
