/*
 * Picks and shows one banner ad for a configured ad space. The space's settings are read once in
 * the constructor, and a comma-separated strategy string orders up to three stages: priority
 * loading ("0"), bidding ("1") and waterfall ("2"). Each stage either shows an ad or, when it has
 * no entries or every entry fails, hands off to the next stage named in the strategy. The last
 * configured stage reports the most recent load error instead. Stages share the listener, the
 * per-network loader objects, finalError and expEntity. getECpm reads the scaled price of
 * whichever ad was shown.
 */
package com.zenriria.ads.banner;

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
import com.zenriria.listener.YFBannerAdListener;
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

public class YFBannerAd {
    /**
     * Ad type code the space's configuration must carry. The constructor rejects a space whose
     * getAdTypes() differs from it.
     */
    private final String advertisementKey = "4";
    private final String TAG = "YFBanner";
    private Activity mActivity;
    private ViewGroup mContainer;
    /**
     * Configuration of this ad space. It is fetched once from DataUtils by adId, and every stage
     * reads its settings from it.
     */
    private DataBean.AdSpaceListDTO adSpaceListDTO;
    private DataBean.AdSpaceListDTO.FirstStageDTO firstStageDTO;
    private DataBean.AdSpaceListDTO.SecondStageDTO secondStageDTO;
    private List<DataBean.AdSpaceListDTO.ThirdStageDTO> thirdStageDTO;
    private TXBannerAd txBannerAd;
    private KSBannerAd ksBannerAd;
    private ZyBannerAd zyBannerAd;
    private MSBannerAd msBannerAd;
    private CSJBannerAd csjBannerAd;
    private String adId;
    /**
     * Percentage applied to a raw eCPM before it is stored in expEntity; for example, eCPM 500
     * with coefficients 80 gives 500*80/100 = 400.
     */
    private int coefficients;
    private boolean videoSoundEnable;
    private boolean permissionFlag;
    /**
     * Last error reported by any loader, passed to onError when no stage is left to try. It starts
     * as a generic configuration error so that a stage with no entries still has something to
     * report.
     */
    private AdError finalError;
    /**
     * Scaled price and type of the ad that was shown. It stays null until some load succeeds, and
     * getECpm reads it.
     */
    private ExpEntity expEntity;
    /**
     * Stage codes for the first, second and third stage. "-99" matches no case in loadAd, so when
     * the strategy string is missing or does not have exactly three parts, no stage runs.
     */
    private String firLoad = "-99";
    private String secLoad = "-99";
    private String thiLoad = "-99";
    /**
     * Waterfall entries from all third-stage groups, flattened in group order; index points at the
     * entry being tried.
     */
    private List<DataBean.AdSpaceListDTO.ThirdStageDTO.InfosDTO> infoDTOS;
    private int index;
    /**
     * Number of priority-stage attempts so far. When it reaches the list size, the priority stage
     * is over.
     */
    private int tryNum = 0;
    /**
     * Position used by tryLoadNorAd when order is false. It advances after every failure and wraps
     * to 0 once it reaches the list size. Unlike tryNum, loadNormal does not reset it.
     */
    private int norIndex = 0;
    /**
     * Priority-stage candidates, sorted by ascending priority value, so the lowest number is tried
     * first.
     */
    private List<PrioritiesEntity> prioritiesEntityList;

    private YFBannerAdListener adListener;

    /**
     * Checks the configuration and reports problems through the listener. It then calls onLoaded
     * and starts the first stage, all before any ad network request is made. An early return
     * leaves the loader fields null, so no stage can start on this object afterwards.
     */
    public YFBannerAd(YFAdBuilder adBuilder, Activity mActivity, ViewGroup container,YFBannerAdListener adListener) {

        this.mActivity = mActivity;
        this.adListener = adListener;
        this.mContainer=container;


        adId = adBuilder.getAdId();
        videoSoundEnable = adBuilder.isVideoSoundEnable();


        // For a null activity or container, these calls throw NullPointerException, which stops
        // construction before any listener callback.
        mActivity.toString();
        adBuilder.toString();
        container.toString();

        // A null listener is swapped for a no-op implementation, so later code can call it without
        // checking. The local parameter is reassigned too, because the code below uses the
        // parameter rather than the field.
        if (adListener == null) {
            adListener = new YFBannerAdListener() {
                @Override
                public void onError(AdError e) {

                }

                @Override
                public void onLoaded() {

                }

                @Override
                public void onExposure() {

                }

                @Override
                public void onClick() {

                }

                @Override
                public void onClose() {

                }

            };
            this.adListener = adListener;
        }
        // The checks run in a fixed order: empty id (code 200), then SDK not initialised (201),
        // then a missing or mismatched space (200). Only the first failing check is reported.
        if (TextUtils.isEmpty(adId)) {
            adListener.onError(new AdError(200, "广告位ID不能为空"));
            return;
        }
        finalError = new AdError(1001, "获取该广告配置失败");
        if (!AdUtils.isIsInit()) {
            adListener.onError(new AdError(201, "请先初始化"));
            return;
        }
        adSpaceListDTO = DataUtils.getInstance().getAdSpaceList(adId);
        if (adSpaceListDTO == null || !adSpaceListDTO.getAdTypes().equals(advertisementKey)) {
            adListener.onError(new AdError(200, "读取广告类型出错，请检查该广告位是否与广告对应"));
            return;
        }
        txBannerAd = new TXBannerAd();
        ksBannerAd = new KSBannerAd();
        zyBannerAd = new ZyBannerAd();
        msBannerAd = new MSBannerAd();
        csjBannerAd = new CSJBannerAd();

        firstStageDTO = adSpaceListDTO.getFirstStage();
        secondStageDTO = adSpaceListDTO.getSecondStage();
        thirdStageDTO = adSpaceListDTO.getThirdStage();
        coefficients = adSpaceListDTO.getCoefficients();
        permissionFlag = adSpaceListDTO.getPermissionFlag() == 1;
        if (adSpaceListDTO.getAppStrategy() != null) {
            // For example, "1,2,0" means bidding first, then waterfall, then priority loading.
            String[] strategies = adSpaceListDTO.getAppStrategy().split(",");
            if (strategies.length == 3) {
                firLoad = strategies[0];
                secLoad = strategies[1];
                thiLoad = strategies[2];
            }
        }
        // onLoaded fires once the configuration is accepted, not after an ad has been fetched or
        // shown.
        adListener.onLoaded();
        loadAd(firLoad);

    }

    // "0" = priority loading, "1" = bidding, "2" = waterfall flow
    private void loadAd(String strategy) {
        // An unknown code such as the default "-99" falls through every case, and nothing happens.
        switch (strategy) {
            case "1":
                loadBidding();
                break;
            case "2":
                loadFlow();
                break;
            case "0":
                loadNormal();
                break;
        }

    }



    /**
     * Bidding results, one per network that answered. A failed network is stored with eCPM -1.
     */
    private List<BidEntity> biddingEntities;
    private void loadBidding() {

        // With no bidding configuration, control passes on the same way as when every bid fails.
        // If bidding was the first stage, the second stage runs; if it was the second, the third
        // runs; otherwise the error is reported.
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
        // A fresh list for each bidding round. Every source id that is set starts a load, and
        // every load callback, success or failure, adds one entry and posts one message to
        // biddingHandler.
        biddingEntities = new ArrayList<>();
        if (secondStageDTO.getSource1() != null && !"".equals(secondStageDTO.getSource1())) {
            txBannerAd.load(mActivity, secondStageDTO.getSource1(), adListener, adId, coefficients, new LoadCallback() {
                @Override
                public void loadSuccess(int eCpm) {
                    biddingEntities.add(new BidEntity(eCpm, secondStageDTO.getSource1(), AdType.TX));
                    biddingHandler.sendEmptyMessage(0);
                }

                @Override
                public void loadFailed(AdError error) {
                    // Failure is recorded as a bid of -1, so it still counts toward the total that
                    // ends the round.
                    finalError = error;
                    biddingEntities.add(new BidEntity(-1, secondStageDTO.getSource1(), AdType.TX));

                    biddingHandler.sendEmptyMessage(0);
                }
            });
        }
        if (secondStageDTO.getSource3() != null && !"".equals(secondStageDTO.getSource3())) {
            ksBannerAd.load(mActivity, secondStageDTO.getSource3(), adListener, adId, coefficients, new LoadCallback() {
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
            zyBannerAd.load(mActivity, secondStageDTO.getSource6(), adListener, adId, coefficients, new LoadCallback() {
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
            // This loader takes no coefficients argument, unlike the other three bidding loaders.
            msBannerAd.load(mActivity, secondStageDTO.getSource9(), adListener, adId, new LoadCallback() {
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
     * Number of bidding callbacks received in the current round. It is compared with
     * getSecondSize() and reset to 0 when the round closes.
     */
    int biddingSize = 0;
    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * builds this object, so round completion is handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler biddingHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The round closes only when the count equals getSecondSize(). The configured size
            // therefore decides how many answers are awaited, not how many loads were started.
            if (++biddingSize == secondStageDTO.getSecondSize()) {
                biddingSize = 0;
                // Sorts in ascending order so the highest eCPM ends up last; for example, bids
                // 300, -1, 500 become -1, 300, 500, and 500 wins.
                Collections.sort(biddingEntities, new Comparator<BidEntity>() {
                    @Override
                    public int compare(BidEntity entity, BidEntity t1) {
                        return entity.geteCPM() - t1.geteCPM();
                    }
                });
                for (BidEntity entity : biddingEntities) {
                    entity.toString();
                }


                // The last entry is the maximum, so -1 there means every network failed.
                if (biddingEntities.get(biddingEntities.size() - 1).geteCPM() == -1) {

                    if (firLoad.equals("1")) {
                        loadAd(secLoad);
                    } else if (secLoad.equals("1")) {
                        loadAd(thiLoad);
                    } else {
                        adListener.onError(finalError);
                    }
                    return;

                } else {
                    if (permissionFlag) {
                        // The stored price is the winner's eCPM scaled by coefficients, and it is
                        // set only when permissionFlag is on.
                        expEntity=new ExpEntity((biddingEntities.get(biddingEntities.size()-1).geteCPM()*coefficients/100), biddingEntities.get(biddingEntities.size() - 1).getAdType());
                    }
                    switch (biddingEntities.get(biddingEntities.size() - 1).getAdType()) {
                        case TX:
                            showTx();
                            break;
                        case KS:
                            showKs();
                            break;
                        case ZY:
                            showZY();
                            break;
                        case MS:
                            showMs();
                            break;
                    }
                }
                // Losers are notified after the winner's show call has been made. This runs only
                // when there was a winner, because the all-failed branch returns first.
                sendLoss();


            }


        }
    };

    private void showTx() {
        txBannerAd.show(mActivity, mContainer, true);
    }

    private void showKs() {
        // The runner-up's price (second-to-last after sorting) goes to the show call when it is
        // positive; otherwise 0 is passed. For example, with bids -1, 300, 500 and this network
        // winning, 300 is passed.
        if (biddingEntities.size() > 1
                && biddingEntities.get(biddingEntities.size() - 2).geteCPM() > 0) {
            ksBannerAd.show(mActivity, videoSoundEnable, biddingEntities.get(biddingEntities.size() - 2).geteCPM(), mContainer);
        } else {
            ksBannerAd.show(mActivity, videoSoundEnable, 0, mContainer);
        }
    }

    private void showZY() {
        zyBannerAd.show(mContainer);
    }

    private void showMs() {
        msBannerAd.show(mContainer);
    }


    private void loadFlow() {

        // With no waterfall groups, control passes on the same way as when every waterfall entry
        // fails.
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
        // Entries keep their group order. A group with no entries adds nothing, which can leave
        // the list empty.
        infoDTOS = new ArrayList<>();
        for (int i = 0; i < thirdStageDTO.size(); i++) {
            for (DataBean.AdSpaceListDTO.ThirdStageDTO.InfosDTO infosDTO : thirdStageDTO.get(i).getInfos()) {
                infoDTOS.add(infosDTO);
            }
        }
        // The waterfall always restarts from the first entry.
        index = 0;
        loadAndShowFlow();


    }

    /**
     * Tries the entry at index. A failure emits false, and onNext either moves to the next entry
     * or ends the stage. A success shows the ad and emits nothing, so the waterfall stops there.
     */
    private void loadAndShowFlow() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) {
                // Without subscribeOn, this body runs synchronously on the calling thread when
                // subscribe is called below.
                DataBean.AdSpaceListDTO.ThirdStageDTO.InfosDTO infosDTO = infoDTOS.get(index);
                switch (infosDTO.getSourceType()) {
                    case "source1":
                        txBannerAd.load(mActivity, infosDTO.getSign(), adListener, adId, coefficients, new LoadCallback() {
                            @Override
                            public void loadSuccess(int eCpm) {
                                // This branch stores the price whether or not permissionFlag is
                                // set; getECpm still returns -1 when the flag is off.
                                expEntity=new ExpEntity((eCpm*coefficients/100), AdType.TX);
                                txBannerAd.show(mActivity, mContainer, false);
                            }

                            @Override
                            public void loadFailed(AdError error) {
                                finalError = error;
                                e.onNext(false);
                            }
                        });

                        break;
                    case "source2":
                        csjBannerAd.load(mActivity, infosDTO.getSign(), adListener, adId, coefficients, new LoadCallback() {
                            @Override
                            public void loadSuccess(int eCpm) {
                                // The price is recorded only after the show callback reports
                                // success. It uses the load eCPM, not showECpm.
                                csjBannerAd.show(mContainer, new ShowCallback() {
                                    @Override
                                    public void showSuccess(int showECpm) {
                                        if (permissionFlag) {
                                            expEntity = new ExpEntity((eCpm*coefficients/100), AdType.CSJ);

                                        }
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
        }).observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post)).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                d.toString();
            }

            @Override
            public void onNext(@NonNull Boolean aBoolean) {
                // observeOn posts each result to the main looper, so the next attempt starts from
                // a new main-thread task rather than inside the failing loader's callback.
                if (!aBoolean) {
                    // After the last entry fails, control passes to the next stage; for example,
                    // with 3 entries, a failure at index 2 ends the stage.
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
            public void onError(@NonNull Throwable e) {
                // Groups with no entries leave the list empty, so the lookup throws: the stage
                // ends as if every entry had failed.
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

    private void loadNormal() {
        // Both the stage ids and the priority map must be present; otherwise the priority stage is
        // skipped like an empty one.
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
        // A getFirstSS() value of "1" makes order false, so tryLoadNorAd walks by norIndex; any
        // other value walks by attempt count from the first entry.
        tryLoadNorAd(!(adSpaceListDTO.getFirstSS().equals("1")));
    }

    /**
     * Adds a candidate for each network whose priority value is non-zero; a priority of 0 leaves
     * that network out. Collections.sort is stable, so equal priorities keep the insertion order
     * CSJ, TX, MS, KS, ZY.
     */
    private void initNormalAd() {

        prioritiesEntityList = new ArrayList<>();

        if (adSpaceListDTO.getFirstPriority().getSource2() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource2(), adSpaceListDTO.getFirstPriority().getSource2(), AdType.CSJ));
        }
        if (adSpaceListDTO.getFirstPriority().getSource1() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource1(), adSpaceListDTO.getFirstPriority().getSource1(), AdType.TX));
        }
        if (adSpaceListDTO.getFirstPriority().getSource9() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource9(), adSpaceListDTO.getFirstPriority().getSource9(), AdType.MS));
        }
        if (adSpaceListDTO.getFirstPriority().getSource3() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource3(), adSpaceListDTO.getFirstPriority().getSource3(), AdType.KS));
        }
        if (adSpaceListDTO.getFirstPriority().getSource6() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource6(), adSpaceListDTO.getFirstPriority().getSource6(), AdType.ZY));
        }


        // An ascending sort by priority value puts priority 1 ahead of priority 3.
        Collections.sort(prioritiesEntityList, new Comparator<PrioritiesEntity>() {
            @Override
            public int compare(PrioritiesEntity entity, PrioritiesEntity t1) {
                return entity.getPriority() - t1.getPriority();
            }
        });


    }

    /**
     * Each call makes one attempt and increments tryNum first. A failure re-enters this method
     * until tryNum equals the list size, so each stage run makes at most that many attempts. A
     * success shows the ad and emits nothing, which ends the chain.
     */
    private void tryLoadNorAd(boolean order) {
        // Wraps norIndex before use; for example, with 3 entries and norIndex at 3, the next
        // attempt uses entry 0.
        if (norIndex == prioritiesEntityList.size()) {
            norIndex = 0;
        }
        tryNum++;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) {
                // When order is true, attempt n uses entry n-1 (0, 1, 2, ...). Otherwise the entry
                // comes from norIndex, which may start mid-list and wrap around.
                PrioritiesEntity entity = prioritiesEntityList.get(order ? tryNum - 1 : (norIndex));
                entity.toString();
                switch (entity.getAdType()) {
                    case TX:
                        txBannerAd.load(mActivity, entity.getAdId(), adListener, adId, coefficients, new LoadCallback() {
                            @Override
                            public void loadSuccess(int eCpm) {
                                if (permissionFlag) {
                                    expEntity = new ExpEntity((eCpm*coefficients/100), AdType.TX);
                                }
                                txBannerAd.show(mActivity, mContainer, false);

                            }

                            @Override
                            public void loadFailed(AdError error) {
                                finalError = error;
                                e.onNext(false);
                            }
                        });
                        break;
                    case KS:
                        ksBannerAd.load(mActivity, entity.getAdId(), adListener, adId, coefficients, new LoadCallback() {
                            @Override
                            public void loadSuccess(int eCpm) {
                                if (permissionFlag) {
                                    expEntity = new ExpEntity((eCpm*coefficients/100), AdType.KS);

                                }
                                // In this stage the KS show call always receives 0 as the price
                                // argument, because no runner-up price exists here.
                                ksBannerAd.show(mActivity, videoSoundEnable, 0, mContainer);
                            }

                            @Override
                            public void loadFailed(AdError error) {
                                finalError = error;
                                e.onNext(false);
                            }
                        });
                        break;

                    case CSJ:
                        csjBannerAd.load(mActivity, entity.getAdId(), adListener, adId, coefficients, new LoadCallback() {
                            @Override
                            public void loadSuccess(int eCpm) {

                                // As in the waterfall, this price is stored only once the show
                                // callback reports success, but here it uses the eCpm passed to
                                // showSuccess.
                                csjBannerAd.show(mContainer, new ShowCallback() {
                                    @Override
                                    public void showSuccess(int eCpm) {
                                        if (permissionFlag) {
                                            expEntity = new ExpEntity((eCpm*coefficients/100), AdType.CSJ);

                                        }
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
                    case ZY:
                        zyBannerAd.load(mActivity, entity.getAdId(), adListener, adId, coefficients, new LoadCallback() {
                            @Override
                            public void loadSuccess(int eCpm) {
                                if (permissionFlag) {
                                    expEntity = new ExpEntity((eCpm*coefficients/100), AdType.ZY);
                                }
                                zyBannerAd.show(mContainer);
                            }

                            @Override
                            public void loadFailed(AdError error) {
                                finalError = error;
                                e.onNext(false);
                            }
                        });
                        break;

                    case MS:
                        msBannerAd.load(mActivity, entity.getAdId(), adListener, adId, new LoadCallback() {
                            @Override
                            public void loadSuccess(int eCpm) {
                                if (permissionFlag) {
                                    expEntity = new ExpEntity((eCpm*coefficients/100), AdType.MS);
                                }
                                msBannerAd.show(mContainer);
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
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Boolean aBoolean) {
                // There is no observeOn here, so this runs on whichever thread the loader reports
                // failure from. norIndex moves past the failed entry before the next attempt.
                norIndex++;
                if (!aBoolean) {
                    // tryNum counts attempts rather than positions, so the stage ends after size
                    // attempts even when norIndex started mid-list.
                    if (tryNum == prioritiesEntityList.size()) {
                        if (firLoad.equals("0")) {
                            loadAd(secLoad);
                        } else if (secLoad.equals("0")) {
                            loadAd(thiLoad);
                        } else {
                            adListener.onError(finalError);
                        }

                    } else {
                        tryLoadNorAd(order);
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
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
     * Returns -1 when price reporting is off or nothing has been shown yet. Otherwise it returns
     * the coefficient-scaled eCPM stored by whichever stage showed an ad; for example, a raw 500
     * with coefficients 80 returns 400.
     */
    public int getECpm() {
        if (!permissionFlag || expEntity == null) {
            return -1;
        }
        return expEntity.geteCpm();
    }

    /**
     * Runs after biddingHandler has sorted the list, so the last entry is the winner and is
     * skipped. Every earlier entry with a real bid (not -1) gets its network's loss call; failed
     * networks get none.
     */
    private void sendLoss() {
        for (int i = 0; i < biddingEntities.size() - 1; i++) {
            switch (biddingEntities.get(i).getAdType()) {

                case TX:

                    if(biddingEntities.get(i).geteCPM()!=-1){
                        sendTxLoss();
                    }

                    break;
                case KS:
                    if(biddingEntities.get(i).geteCPM()!=-1){
                        sendKsLoss();
                    }

                    break;
                case ZY:

                    if(biddingEntities.get(i).geteCPM()!=-1){
                        sendZyLoss();
                    }

                    break;
                case MS:

                    if(biddingEntities.get(i).geteCPM()!=-1){
                        sendMsLoss();
                    }

                    break;
            }
        }
    }

    private void sendMsLoss() {
        msBannerAd.sendLoss();
    }

    private void sendZyLoss() {
        // Tells the losing loader the winner's eCPM and type.
        zyBannerAd.sendLoss(biddingEntities.get(biddingEntities.size()-1).geteCPM(),biddingEntities.get(biddingEntities.size()-1).getAdType());
    }

    /**
     * Builds a loss reason for the KS loader from the winner's eCPM and a name string chosen by
     * the winner's type; any type not listed maps to "other".
     */
    private void sendKsLoss() {
        AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
        String winType = null;
        switch (biddingEntities.get(biddingEntities.size() - 1).getAdType()) {
            case TX:
                winType = "guangdiantong";
                break;
            case CSJ:
                winType = "chuanshanjia";
                break;
            case MS:
                winType = "baidu";
                break;
            default:
                winType="other";
        }
        adExposureFailedReason.setAdnName(winType);
        // The adn type value 2 is set for every loss report sent from here.
        adExposureFailedReason.setAdnType(2);
        adExposureFailedReason.setWinEcpm(biddingEntities.get(biddingEntities.size()-1).geteCPM());
        ksBannerAd.sendLoss(adExposureFailedReason);
    }

    /**
     * Sends only the winning eCPM to the losing loader.
     */
    private void sendTxLoss() {
        txBannerAd.sendLoss(biddingEntities.get(biddingEntities.size()-1).geteCPM());

    }


}
