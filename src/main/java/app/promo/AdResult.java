/*
 * Holds an ad configuration response (per-slot configs, open/show flags and operated ads) and
 * converts it into an AdvPosResult that groups ad items by display position. toAdvPosResult maps
 * each config's numeric source to an Adv_Type name and its numeric position to one holder in the
 * result, skipping configs that are not open. isResult and setResult treat the two flags as a
 * single switch.
 */
package app.promo;

import com.pelverix.model.OperateAd;
import com.yq.adt.ADStyle;

import java.io.Serializable;
import java.util.List;

public class AdResult implements Serializable {
    private static final long serialVersionUID = 1;
    private List<AdConfig> configs;
    private boolean isOpen;
    private boolean isShow;
    private List<OperateAd> operateAds;


    /**
     * True only when both flags are set. setResult always writes both, so after it they agree;
     * they differ only if the fields were filled some other way.
     */
    public boolean isResult() {
        boolean isShow = this.isShow;
        boolean isOpen = this.isOpen;
        return isShow && isOpen;
    }

    /**
     * One argument drives both isShow and isOpen.
     */
    public void setResult( boolean isOpen) {
        this.isShow = isOpen;
        this.isOpen = isOpen;
    }

    public List<OperateAd> getOperateAds() {
        return this.operateAds;
    }

    /**
     * Returns null when configs is null or empty. Otherwise it fills a fresh empty instance in
     * config order. A config whose position matches no branch (for example 15, 16 or 23) is
     * silently dropped.
     */
    public AdvPosResult toAdvPosResult() {
        if (this.configs == null || this.configs.size() == 0) {
            return null;
        }
        AdvPosResult rlt = AdvPosResult.getEmptyInstance();
        for (AdConfig adc : this.configs) {
            // Any source other than 0, 1 or 2 keeps the none type name. For example, source 1
            // gives bai_du.
            String Adv_Type_str = com.yq.adt.Adv_Type.none.name();
            if (adc.getAdSource() == 0) {
                Adv_Type_str = com.yq.adt.Adv_Type.gdt.name();
            } else if (adc.getAdSource() == 1) {
                Adv_Type_str = com.yq.adt.Adv_Type.bai_du.name();
            } else if (adc.getAdSource() == 2) {
                Adv_Type_str = com.yq.adt.Adv_Type.tt.name();
            }
            // The item is built for every config, but it is added below only when the config is
            // open.
            AdvPosItem item = new AdvPosItem(adc.getWeight(), adc.getAppId(), adc.getAdId(), Adv_Type_str, adc.getPri());
            if (adc.isOpen()) {
                if (adc.getAdPosition() == 0) {
                    // Kai pin size type is 1 for position 0 and 3 for position 35. Other positions
                    // leave it unset.
                    item.setKpSizeType(1);
                    bindValue(adc, rlt.getKaiPin(), item);
                } else if (adc.getAdPosition() == 1) {
                    bindValue(adc, rlt.getBanner(), item);
                } else if (adc.getAdPosition() == 2) {
                    bindValue(adc, rlt.getChapterEnd(), item);
                } else if (adc.getAdPosition() == 3) {
                    bindValue(adc, rlt.getImagePageC2C(), item);
                } else if (adc.getAdPosition() == 4) {
                    bindValue(adc, rlt.getChapterContent(), item);
                } else if (adc.getAdPosition() == 5) {
                    bindValue(adc, rlt.getBookShelfBD(), item);
                } else if (adc.getAdPosition() == 6) {
                    bindValue(adc, rlt.getBookShelfMF(), item);
                } else if (adc.getAdPosition() == 7) {
                    bindValue(adc, rlt.getBookShelfBanner(), item);
                } else if (adc.getAdPosition() == 8) {
                    bindValue(adc, rlt.getBookCity_banner(), item);
                } else if (adc.getAdPosition() == 9) {
                    bindValue(adc, rlt.getBookCity_notice(), item);
                } else if (adc.getAdPosition() == 10) {
                    bindValue(adc, rlt.getBookCity_card(), item);
                } else if (adc.getAdPosition() == 11) {
                    bindValue(adc, rlt.getBookDetail(), item);
                } else if (adc.getAdPosition() == 12) {
                    bindValue(adc, rlt.getReadTopBanner(), item);
                } else if (adc.getAdPosition() == 13) {
                    bindValue(adc, rlt.getBookListAd(), item);
                } else if (adc.getAdPosition() == 14) {
                    bindValue(adc, rlt.getBookSearch_result(), item);
                } else if (adc.getAdPosition() == 17) {
                    // Positions 17 and 27 both feed getPage and differ only in ad style,
                    // horizontal versus vertical, so that holder can hold items of both styles.
                    item.setAdStyle(ADStyle.READER_PAGE_HORIZONTAL);
                    bindValue(adc, rlt.getPage(), item);
                } else if (adc.getAdPosition() == 18) {
                    bindValue(adc, rlt.getVideoPage(), item);
                } else if (adc.getAdPosition() == 19) {
                    bindValue(adc, rlt.getVideoReward(), item);
                } else if (adc.getAdPosition() == 20) {
                    bindValue(adc, rlt.getKaiPin2(), item);
                } else if (adc.getAdPosition() == 21) {
                    bindValue(adc, rlt.getVideoFreeReadReward(), item);
                } else if (adc.getAdPosition() == 22) {
                    bindValue(adc, rlt.getVideoPageC2C(), item);
                } else if (adc.getAdPosition() == 24) {
                    bindValue(adc, rlt.getWelfareVideo(), item);
                } else if (adc.getAdPosition() == 28) {
                    bindValue(adc, rlt.getSignVideo(), item);
                } else if (adc.getAdPosition() == 27) {
                    item.setAdStyle(ADStyle.READER_PAGE_VERTICAL);
                    bindValue(adc, rlt.getPage(), item);
                } else if (adc.getAdPosition() == 34) {
                    bindValue(adc, rlt.getReadFullScreenVideo(), item);
                } else if (adc.getAdPosition() == 35) {
                    item.setKpSizeType(3);
                    bindValue(adc, rlt.getKaiPin3(), item);
                } else if (adc.getAdPosition() == 37) {
                    bindValue(adc, rlt.getChouJiang(), item);
                } else if (adc.getAdPosition() == 38) {
                    bindValue(adc, rlt.getChouJiangRewardVideo(), item);
                }
            }
        }
        return rlt;
    }

    /**
     * Adds the item to the given holder. Items therefore appear in each holder in the same order
     * as in configs.
     */
    private void bindValue(AdConfig adc, AdvPosHolder holder, AdvPosItem item) {
        holder.addAdvPos(item);
    }
}
