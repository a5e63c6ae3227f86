/*
 * Runs a splash-ad request for one configured ad space through up to three stages, taken in order
 * from a comma-separated strategy string. The stages are a priority list that tries single
 * networks one after another, a bidding round that loads several networks at once and shows the
 * highest price, and a waterfall that walks a flattened list of entries. The constructor checks
 * the ad id, SDK initialisation and ad type, then starts the first stage. When a stage runs out of
 * candidates it compares firLoad and secLoad with its own code to hand over to the next stage, and
 * reports finalError after the last one. All stages share the five per-network loaders, the
 * container, finalError and expEntity, which getECpm reads once an ad is shown; failures travel
 * through Observable emitters or biddingHandler messages, while a success only shows the ad and
 * ends the chain.
 */
package com.zenriria.ads.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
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
import com.zenriria.listener.YFSplashAdListener;
import com.zenriria.network.bean.DataBean;
import com.zenriria.utils.AdUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Only the constructor starts loading, so each request uses a new instance; counters such as
 * norIndex, index and biddingSize are fields that no public call clears.
 */
public class YFSplashAd {
    private TXSplashAd txSplashAd;
    private KSSplashAd ksSplashAd;
    private ZYSplashAd zySplashAd;
    private MSSplashAd msSplashAd;
    private CSJSplashAd csjSplashAd;
    private YFSplashAdListener adListener;
    private Activity activity;
    /**
     * The ad space must report this ad-type code, otherwise the constructor rejects it before any
     * loader is created.
     */
    private final String advertisementKey = "1";
    private DataBean.AdSpaceListDTO adSpaceListDTO;
    private List<PrioritiesEntity> prioritiesEntityList;
    private final String TAG = "YFBanner";
    private ViewGroup mContainer;
    private DataBean.AdSpaceListDTO.FirstStageDTO firstStageDTO;
    private DataBean.AdSpaceListDTO.SecondStageDTO secondStageDTO;
    private List<DataBean.AdSpaceListDTO.ThirdStageDTO> thirdStageDTO;
    private AdError finalError;
    private List<BidEntity> biddingEntities;
    private String adId;
    /**
     * Percentage applied to every reported price before it is stored, so a price of 500 with
     * coefficients 80 gives 500 * 80 / 100 = 400.
     */
    private int coefficients;
    /**
     * True only when the permission flag is 1; only then are prices stored in expEntity and
     * returned by getECpm.
     */
    private boolean permissionFlag;
    /**
     * Scaled price and network of the ad being shown; stays null until a load succeeds while
     * permissionFlag is set.
     */
    private ExpEntity expEntity;
    /**
     * Stage codes in run order, filled from the strategy string; "-99" matches no case in loadAd,
     * so a missing strategy, or one without exactly three parts, starts no stage at all.
     */
    private String firLoad = "-99";
    private String secLoad = "-99";
    private String thiLoad = "-99";
    /**
     * Flattened waterfall entries, rebuilt by loadFlow each time that stage starts.
     */
    private List<DataBean.AdSpaceListDTO.ThirdStageDTO.InfosDTO> infoDTOS;
    /**
     * Attempts made in the current priority stage; loadNormal resets it, and it is compared with
     * the list size to decide when the stage is exhausted.
     */
    private int tryNum = 0;
    /**
     * Position in infoDTOS of the waterfall entry now being tried.
     */
    private int index;
    /**
     * Replies counted in the current bidding round; biddingHandler sets it back to 0 once
     * getSecondSize() replies are in.
     */
    int biddingSize = 0;
    /**
     * Rotating position in the priority list, used when firstSS is "1"; unlike tryNum it is not
     * reset by loadNormal, and it wraps to 0 at the end of the list.
     */
    private int norIndex = 0;
    private boolean videoSoundEnable;

    public YFSplashAd(YFAdBuilder builder, Activity activity, @NonNull ViewGroup container, @NonNull YFSplashAdListener splashAdListener) {
        this.activity = activity;
        this.adListener = splashAdListener;
        this.mContainer = container;
        adId = builder.getAdId();
        videoSoundEnable = builder.isVideoSoundEnable();
        // An empty id reports error 200 and returns before any loader or stage field is set.
        if (TextUtils.isEmpty(adId)) {
            splashAdListener.onError(new AdError(200, "广告位ID不能为空"));
            return;
        }
        // Default error for a stage that falls through without a network failure; any loader
        // failure later replaces it with that network's own error.
        finalError = new AdError(1001, "获取该广告配置失败");
        if (!AdUtils.isIsInit()) {
            splashAdListener.onError(new AdError(201, "请先初始化"));
            return;
        }
        adSpaceListDTO = DataUtils.getInstance().getAdSpaceList(adId);
        // A null config or a type other than "1" stops here; the loaders stay null, so this object
        // never loads anything.
        if (adSpaceListDTO == null || !adSpaceListDTO.getAdTypes().equals(advertisementKey)) {
            splashAdListener.onError(new AdError(200, "读取广告类型出错，请检查该广告位是否与广告对应"));
            return;
        }
        txSplashAd = new TXSplashAd();
        ksSplashAd = new KSSplashAd();
        zySplashAd = new ZYSplashAd();
        msSplashAd = new MSSplashAd();
        csjSplashAd = new CSJSplashAd();
        firstStageDTO = adSpaceListDTO.getFirstStage();
        secondStageDTO = adSpaceListDTO.getSecondStage();
        thirdStageDTO = adSpaceListDTO.getThirdStage();
        coefficients = adSpaceListDTO.getCoefficients();
        permissionFlag = adSpaceListDTO.getPermissionFlag() == 1;
        if (adSpaceListDTO.getAppStrategy() != null) {
            // For example "0,1,2" runs priority, then bidding, then waterfall, while "2,0" has
            // only two parts and leaves all three codes at "-99".
            String[] order = adSpaceListDTO.getAppStrategy().split(",");
            if (order.length == 3) {
                firLoad = order[0];
                secLoad = order[1];
                thiLoad = order[2];
            }
        }
        // onLoaded fires before any network is asked for an ad, so at this point it reflects only
        // that the configuration checks passed.
        splashAdListener.onLoaded();
        // biddingHandler already exists here because Java runs field initialisers before the
        // constructor body, so a bidding first stage can post to it.
        loadAd(firLoad);
    }

    /**
     * Builds the priority list from the first stage's slot ids and the first priority's numbers,
     * skipping any source whose priority is 0; sources 4 and 7 are never read.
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

        if (adSpaceListDTO.getFirstPriority().getSource5() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource5(), adSpaceListDTO.getFirstPriority().getSource5(), AdType.BD));
        }

        if (adSpaceListDTO.getFirstPriority().getSource6() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource6(), adSpaceListDTO.getFirstPriority().getSource6(), AdType.ZY));
        }

        if (adSpaceListDTO.getFirstPriority().getSource8() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource8(), adSpaceListDTO.getFirstPriority().getSource8(), AdType.SIGMOB));
        }

        if (adSpaceListDTO.getFirstPriority().getSource9() != 0) {
            prioritiesEntityList.add(new PrioritiesEntity(adSpaceListDTO.getFirstStage().getSource9(), adSpaceListDTO.getFirstPriority().getSource9(), AdType.MS));
        }
        // Ascending sort, so priority 1 is tried before priority 2; Collections.sort is stable, so
        // equal priorities keep the order in which they were added above.
        Collections.sort(prioritiesEntityList, new Comparator<PrioritiesEntity>() {
            @Override
            public int compare(PrioritiesEntity o1, PrioritiesEntity o2) {
                return o1.getPriority() - o2.getPriority();
            }
        });
    }

    // "0" = priority order, "1" = bidding, "2" = waterfall flow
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
     * Runs the priority stage; without first-stage ids or priorities it hands over to the next
     * stage at once.
     */
    private void loadNormal() {
        if (adSpaceListDTO.getFirstStage() == null || adSpaceListDTO.getFirstPriority() == null) {
            // Hand-over rule shared by every stage: if this stage was first, run the second code;
            // if it was second, run the third; otherwise report finalError. For "0,1,2", a failed
            // priority stage calls loadAd("1").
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
        // firstSS "1" picks the rotating norIndex; any other value, including a null-safe
        // mismatch, tries the sorted list from its head.
        boolean isPriority = !adSpaceListDTO.getFirstSS().equals("1");
        tryLoadNorAd(isPriority);
    }

    /**
     * Makes one attempt on one priority entry and recurses from onNext on failure, so entries are
     * tried strictly one at a time, each waiting for the previous loader's failure callback.
     */
    private void tryLoadNorAd(boolean isPriority) {
        if (norIndex == prioritiesEntityList.size()) {
            norIndex = 0;
        }
        tryNum += 1;
        // With no scheduler, Observable.create runs subscribe on the calling thread when
        // subscribed; the loader callbacks keep the emitter and fire it only on failure, so a
        // success ends the chain with the ad shown.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                        int tryIndex;
                        if (!isPriority) {
                            tryIndex = norIndex;
                        } else {
                            // In priority mode the n-th attempt takes index n-1, so the third
                            // attempt tries the entry with the third-lowest priority.
                            tryIndex = tryNum - 1;
                        }
                        PrioritiesEntity entity = prioritiesEntityList.get(tryIndex);
                        switch (entity.getAdType()) {
                            case TX:
                                // On success the network's scaled price is stored, when permitted,
                                // before the ad is shown in the container.
                                txSplashAd.load(activity, entity.getAdId(), adListener, adId, coefficients,
                                        new LoadCallback() {
                                            @Override
                                            public void loadFailed(AdError error) {
                                                finalError = error;
                                                e.onNext(false);
                                            }

                                            @Override
                                            public void loadSuccess(int bidPrice) {
                                                if (permissionFlag) {
                                                    // Integer arithmetic truncates: a bidPrice of 333
                                                    // with coefficients 50 gives 16650 / 100 = 166.
                                                    expEntity = new ExpEntity(bidPrice * coefficients / 100, AdType.TX);
                                                }
                                                txSplashAd.show(mContainer);
                                            }
                                        });
                                break;
                            case CSJ:
                                csjSplashAd.load(activity, entity.getAdId(), adListener, adId,coefficients,new LoadCallback() {
                                    @Override
                                    public void loadFailed(AdError error) {
                                        finalError = error;
                                        e.onNext(false);
                                    }

                                    @Override
                                    public void loadSuccess(int bidPrice) {
                                        // CSJ takes its price from the show callback instead of
                                        // the load callback, so expEntity changes only after that
                                        // ad has actually been shown.
                                        csjSplashAd.show(mContainer, new ShowCallback() {
                                            @Override
                                            public void showSuccess(int bidPrice) {
                                                if (permissionFlag) {
                                                    expEntity = new ExpEntity(bidPrice * coefficients / 100, AdType.CSJ);
                                                }
                                            }
                                        });
                                    }
                                });
                                break;
                            case KS:
                                ksSplashAd.load(activity, entity.getAdId(), adListener, adId,coefficients, new LoadCallback() {
                                    @Override
                                    public void loadFailed(AdError error) {
                                        finalError = error;
                                        e.onNext(false);
                                    }

                                    @Override
                                    public void loadSuccess(int bidPrice) {
                                        if (permissionFlag) {
                                            expEntity = new ExpEntity(bidPrice * coefficients / 100, AdType.KS);
                                        }
                                        ksSplashAd.show(mContainer);
                                    }
                                });
                                break;
                            case ZY:
                                zySplashAd.load(activity, entity.getAdId(), adListener, adId,coefficients, new LoadCallback() {
                                    @Override
                                    public void loadFailed(AdError error) {
                                        finalError = error;
                                        e.onNext(false);
                                    }

                                    @Override
                                    public void loadSuccess(int bidPrice) {
                                        if (permissionFlag) {
                                            expEntity = new ExpEntity(bidPrice * coefficients / 100, AdType.ZY);
                                        }
                                        zySplashAd.show(mContainer);
                                    }
                                });
                                break;
                            case MS:
                                // MS is the only loader that also receives the container at load
                                // time.
                                msSplashAd.load(activity, entity.getAdId(), adListener, mContainer, adId,coefficients, new LoadCallback() {
                                    @Override
                                    public void loadFailed(AdError error) {
                                        finalError = error;
                                        e.onNext(false);
                                    }

                                    @Override
                                    public void loadSuccess(int bidPrice) {
                                        if (permissionFlag) {
                                            expEntity = new ExpEntity(bidPrice * coefficients / 100, AdType.MS);
                                        }
                                        msSplashAd.show(mContainer);
                                    }
                                });
                                break;
                            default:
                                // BD and SIGMOB have no loader here: each counts as a failed entry.
                                e.onNext(false);
                                break;
                        }
                    }
                }
        ).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Boolean result) {
                // norIndex advances on every result, so the next rotating attempt takes the
                // following entry.
                norIndex += 1;
                if (!result) {
                    // The stage ends after as many attempts as there are entries; with three
                    // entries the third failure hands over instead of recursing.
                    if (tryNum != prioritiesEntityList.size()) {
                        tryLoadNorAd(isPriority);
                    } else {
                        if (firLoad.equals("0")) {
                            loadAd(secLoad);
                        } else if (secLoad.equals("0")) {
                            loadAd(thiLoad);
                        } else {
                            adListener.onError(finalError);
                        }
                    }
                }
            }

            // Exceptions thrown in subscribe, such as an index outside the list when every
            // priority is 0, arrive here and end the stage as if every entry had failed.
            @Override
            public void onError(@NonNull Throwable e) {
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
     * Starts every configured bidder at once; each reply, price or failure, is posted to
     * biddingHandler, which picks the winner when the expected number of replies has arrived. Only
     * TX, KS, ZY and MS take part here.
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
        // A fresh result list per round; the handler reads it from the end, where the highest
        // price lands after sorting.
        biddingEntities = new ArrayList<>();
        // A null or empty slot id skips that network; the round closes only after getSecondSize()
        // replies, so that count is expected to equal the number of non-empty slots.
        if (secondStageDTO.getSource1() != null && !"".equals(secondStageDTO.getSource1())) {
            txSplashAd.load(activity, secondStageDTO.getSource1(), adListener, adId,coefficients, new LoadCallback() {
                @Override
                public void loadFailed(AdError error) {
                    finalError = error;
                    // A failed bidder is kept with price -1 so it still counts as a reply and
                    // sorts below any real price.
                    biddingEntities.add(new BidEntity(-1, secondStageDTO.getSource1(), AdType.TX));
                    // Posting through the handler moves counting and the decision onto the
                    // handler's looper thread, one message at a time.
                    biddingHandler.sendEmptyMessage(0);
                }

                @Override
                public void loadSuccess(int bidPrice) {
                    biddingEntities.add(new BidEntity(bidPrice, secondStageDTO.getSource1(), AdType.TX));
                    biddingHandler.sendEmptyMessage(0);
                }
            });
        }

        if (secondStageDTO.getSource3() != null && !"".equals(secondStageDTO.getSource3())) {
            ksSplashAd.load(activity, secondStageDTO.getSource3(), adListener, adId,coefficients, new LoadCallback() {
                @Override
                public void loadFailed(AdError error) {
                    finalError = error;
                    biddingEntities.add(new BidEntity(-1, secondStageDTO.getSource3(), AdType.KS));
                    biddingHandler.sendEmptyMessage(0);
                }

                @Override
                public void loadSuccess(int bidPrice) {
                    biddingEntities.add(new BidEntity(bidPrice, secondStageDTO.getSource3(), AdType.KS));
                    biddingHandler.sendEmptyMessage(0);
                }
            });
        }

        if (secondStageDTO.getSource6() != null && !"".equals(secondStageDTO.getSource6())) {
            zySplashAd.load(activity, secondStageDTO.getSource6(), adListener, adId,coefficients, new LoadCallback() {
                @Override
                public void loadFailed(AdError error) {
                    finalError = error;
                    biddingEntities.add(new BidEntity(-1, secondStageDTO.getSource6(), AdType.ZY));
                    biddingHandler.sendEmptyMessage(0);
                }

                @Override
                public void loadSuccess(int bidPrice) {
                    biddingEntities.add(new BidEntity(bidPrice, secondStageDTO.getSource6(), AdType.ZY));
                    biddingHandler.sendEmptyMessage(0);
                }
            });
        }

        if (secondStageDTO.getSource9() != null && !"".equals(secondStageDTO.getSource9())) {
            msSplashAd.load(activity, secondStageDTO.getSource9(), adListener, mContainer, adId,coefficients, new LoadCallback() {
                @Override
                public void loadFailed(AdError error) {
                    finalError = error;
                    biddingEntities.add(new BidEntity(-1, secondStageDTO.getSource9(), AdType.MS));
                    biddingHandler.sendEmptyMessage(0);
                }

                @Override
                public void loadSuccess(int bidPrice) {
                    biddingEntities.add(new BidEntity(bidPrice, secondStageDTO.getSource9(), AdType.MS));
                    biddingHandler.sendEmptyMessage(0);
                }
            });
        }
    }

    // Collects bidding results; once all bidders answered, the highest eCPM is shown
    @SuppressLint("HandlerLeak")
    private final Handler biddingHandler = new Handler() {
        // Counts replies; on the last one it sorts ascending by price so the winner is the final
        // element, shows it and notifies the losers. For TX 300, KS -1, ZY 500 the order becomes
        // KS, TX, ZY: ZY is shown and gets sendWin(300), TX gets a loss with 500, and KS gets
        // nothing.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ++biddingSize;
            if (biddingSize != secondStageDTO.getSecondSize()) {
                return;
            }
            // Reset before deciding, so a later round starts counting from zero.
            biddingSize = 0;
            Collections.sort(biddingEntities, new Comparator<BidEntity>() {
                @Override
                public int compare(BidEntity o1, BidEntity o2) {
                    return o1.geteCPM() - o2.geteCPM();
                }
            });
            // A -1 at the top means every bidder failed, and the stage hands over.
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
            if (permissionFlag) {
                // The winner's price is scaled like other stages: 500 with coefficients 90 is
                // stored as 450.
                expEntity = new ExpEntity(biddingEntities.get(biddingEntities.size() - 1).geteCPM()
                        * coefficients / 100, biddingEntities.get(biddingEntities.size() - 1).getAdType());
            }
            // The winner can only be one of the four bidding networks, which is why no CSJ case
            // appears.
            switch (biddingEntities.get(biddingEntities.size() - 1).getAdType()) {
                case TX:
                    showTx();
                    break;
                case MS:
                    showMs();
                    break;
                case ZY:
                    showZy();
                    break;
                case KS:
                    showKs();
                    break;
            }
            // Loss notices go out after the winner is shown.
            sendLoss();
        }
    };

    /**
     * Walks every entry below the winner, which is the last element, and notifies only networks
     * that returned a price; failed ones at -1 get no loss notice.
     */
    private void sendLoss() {
        for (int i = 0; i < biddingEntities.size() - 1; i++) {
            switch (biddingEntities.get(i).getAdType()) {
                case TX:
                    if (biddingEntities.get(i).geteCPM() != -1) {
                        sendTxLoss();
                    }
                    break;
                case MS:
                    if (biddingEntities.get(i).geteCPM() != -1) {
                        sendMsLoss();
                    }
                    break;
                case KS:
                    if (biddingEntities.get(i).geteCPM() != -1) {
                        sendKsLoss();
                    }
                    break;
                case ZY:
                    if (biddingEntities.get(i).geteCPM() != -1) {
                        sendZyLoss();
                    }
                    break;
            }
        }
    }

    private void sendMsLoss() {
        msSplashAd.sendLoss();
    }

    private void sendZyLoss() {
        // ZY is told the winning price and the winning network type, unscaled.
        zySplashAd.sendLoss(biddingEntities.get(biddingEntities.size() - 1).geteCPM(), biddingEntities.get(biddingEntities.size() - 1).getAdType());
    }

    /**
     * Builds KS's loss reason from the winner: its network type is mapped to a name, with unlisted
     * types reported as "other", and the winning price is passed unscaled by coefficients.
     */
    private void sendKsLoss() {
        AdExposureFailedReason lossReaAdExposureFailedReason = new AdExposureFailedReason();
        switch (biddingEntities.get(biddingEntities.size() - 1).getAdType()) {
            case CSJ:
                lossReaAdExposureFailedReason.setAdnName("chuanshanjia");
                break;
            case BD:
                lossReaAdExposureFailedReason.setAdnName("baidu");
                break;
            case TX:
                lossReaAdExposureFailedReason.setAdnName("guangdiantong");
                break;
            default:
                lossReaAdExposureFailedReason.setAdnName("other");
        }
        lossReaAdExposureFailedReason.setAdnType(2);
        lossReaAdExposureFailedReason.setWinEcpm(biddingEntities.get(biddingEntities.size() - 1).geteCPM());
        ksSplashAd.sendLoss(lossReaAdExposureFailedReason);
    }

    private void sendTxLoss() {
        txSplashAd.sendLoss(biddingEntities.get(biddingEntities.size() - 1).geteCPM());
    }

    private void showMs() {
        msSplashAd.show(mContainer);
    }

    /**
     * Before showing, ZY is told the runner-up price, but only when a second entry exists with a
     * positive price; for TX 300 and ZY 500 it gets sendWin(300).
     */
    private void showZy() {
        if (biddingEntities.size() > 1 &&
                biddingEntities.get(biddingEntities.size() - 2).geteCPM() > 0) {
            zySplashAd.sendWin(biddingEntities.get(biddingEntities.size() - 2).geteCPM());
        }
        zySplashAd.show(mContainer);
    }

    private void showKs() {
        ksSplashAd.show(mContainer);
    }

    private void showTx() {
        txSplashAd.show(mContainer);
    }

    /**
     * Runs the waterfall stage; with no groups it hands over to the next stage at once.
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
        infoDTOS = new ArrayList<>();
        // Groups are flattened in their listed order, and entries keep their order within each
        // group, so the waterfall tries them in that sequence.
        for (int i = 0; i < thirdStageDTO.size(); i++) {
            infoDTOS.addAll(thirdStageDTO.get(i).getInfos());
        }
        index = 0;
        loadAndShowFlow();
    }

    /**
     * Tries infoDTOS at index; only source1 (TX) and source2 (CSJ) have loaders, and each failure
     * advances index through onNext and recurses.
     */
    private void loadAndShowFlow() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                DataBean.AdSpaceListDTO.ThirdStageDTO.InfosDTO infosDTO = infoDTOS.get(index);
                switch (infosDTO.getSourceType()) {
                    case "source1":
                        txSplashAd.load(activity, infosDTO.getSign(), adListener, adId, coefficients,
                                new LoadCallback() {
                                    @Override
                                    public void loadFailed(AdError error) {
                                        finalError = error;
                                        e.onNext(false);
                                    }

                                    @Override
                                    public void loadSuccess(int bidPrice) {
                                        if (permissionFlag) {
                                            expEntity = new ExpEntity(bidPrice * coefficients / 100, AdType.TX);
                                        }
                                        txSplashAd.show(mContainer);
                                    }
                                });
                        break;
                    case "source2":
                        csjSplashAd.load(activity, infosDTO.getSign(), adListener, adId,coefficients,new LoadCallback() {
                            @Override
                            public void loadFailed(AdError error) {
                                finalError = error;
                                e.onNext(false);
                            }

                            @Override
                            public void loadSuccess(int bidPrice) {
                                csjSplashAd.show(mContainer, new ShowCallback() {
                                    @Override
                                    public void showSuccess(int bidPrice) {
                                        if (permissionFlag) {
                                            expEntity = new ExpEntity(bidPrice * coefficients / 100, AdType.CSJ);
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
        }).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull Boolean result) {
                if (!result) {
                    // After the last entry fails, for example index 2 of three entries, the stage
                    // hands over; otherwise the next entry is tried.
                    if (index == infoDTOS.size() - 1) {
                        if (firLoad.equals("2")) {
                            loadAd(secLoad);
                        } else if (secLoad.equals("2")) {
                            loadAd(thiLoad);
                        } else {
                            adListener.onError(finalError);
                        }
                    } else {
                        index += 1;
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

    /**
     * Returns the scaled price of the shown ad, or -1 when prices are not permitted or nothing has
     * been shown yet; for CSJ ads the value appears only after the show callback.
     */
    public int getECpm() {
        if (permissionFlag && expEntity != null) {
            return expEntity.geteCpm();
        }
        return -1;
    }
}
