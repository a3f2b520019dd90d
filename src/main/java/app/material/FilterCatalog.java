/*
 * Groups the GPU filter types into fixed category lists and ties each category tile shown to the
 * user to one of those lists through an integer id. buildFilterEntities makes the tiles, each
 * carrying an id. getFiltersByCategory turns that id into the matching list on the single shared
 * catalog from getInstance. Each list is filled on its first request and then kept on that
 * instance. toName and toDisplayName give a label only for the classic filters and their popular
 * copies.
 */
package app.material;

import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType;
import com.prisario.videoeditor.entity.FilterEntity;

import java.util.ArrayList;
import java.util.List;

import common.FilterConstants;
import common.NameFormatter;

import photo.video.maker.music.slideshow.R;

public class FilterCatalog {

    /**
     * Each list doubles as its own "already filled" flag: a getter fills it only while it is
     * empty. The constructor number is only an initial capacity, and the lists grow past it as
     * needed; for example, beauty starts at 8 but holds 12, and popular starts at 8 but holds 53.
     */
    protected final ArrayList<MagicFilterType> warmFilters = new ArrayList<MagicFilterType>(19);
    protected final ArrayList<MagicFilterType> multiplyFilters = new ArrayList<MagicFilterType>(17);
    protected final ArrayList<MagicFilterType> instagramFilters = new ArrayList<MagicFilterType>(18);
    protected final ArrayList<MagicFilterType> lookupBFilters = new ArrayList<MagicFilterType>(16);
    protected final ArrayList<MagicFilterType> lookupAFilters = new ArrayList<MagicFilterType>(14);
    protected final ArrayList<MagicFilterType> effectFilters = new ArrayList<MagicFilterType>(18);
    protected final ArrayList<MagicFilterType> bwFilters = new ArrayList<MagicFilterType>(9);
    protected final ArrayList<MagicFilterType> sceneFilters = new ArrayList<MagicFilterType>(17);
    protected final ArrayList<MagicFilterType> classicFilters = new ArrayList<MagicFilterType>(10);
    protected final ArrayList<MagicFilterType> beautyFilters = new ArrayList<MagicFilterType>(8);
    protected final ArrayList<MagicFilterType> popularFilters = new ArrayList<MagicFilterType>(8);

    // Only the classic filters and their popular copies have a name; all others map to ""
    public static String toName(MagicFilterType type) {
        // A null type gets the same empty result as any type without a classic name, so callers
        // never receive null from here.
        if (type == null) {
            return "";
        }
        // Each classic type and its Popular copy share one index into
        // FilterConstants.classicNames. Indices 0 to 9 are used, so that array needs at least ten
        // entries or these cases throw ArrayIndexOutOfBoundsException.
        switch (type) {
            case Adore:
            case PopularAdore:
                return FilterConstants.classicNames[0];
            case Washout:
            case PopularWashout:
                return FilterConstants.classicNames[1];
            case WashoutColor:
            case PopularWashoutColor:
                return FilterConstants.classicNames[2];
            case Bleach:
            case PopularBleach:
                return FilterConstants.classicNames[3];

            // The index follows this switch, not the order of getClassicFilters; BlueCrush is
            // index 4 here but sixth in that list.
            case BlueCrush:
            case PopularBlueCrush:
                return FilterConstants.classicNames[4];

            case Instant:
            case PopularInstant:
                return FilterConstants.classicNames[5];

            case Process:
            case PopularProcess:
                return FilterConstants.classicNames[6];

            case Punch:
            case PopularPunch:
                return FilterConstants.classicNames[7];

            // Fairytale is second in getClassicFilters but reads index 8, so a list position
            // cannot be used as an index into classicNames.
            case Fairytale:
            case PopularFairytale:
                return FilterConstants.classicNames[8];

            case LunVintage:
            case PopularLunVintage:
                return FilterConstants.classicNames[9];

            // Every non-classic type lands here, including warm, scene, beauty and the non-classic
            // popular entries such as PopularHighWarm.
            default:
                return "";
        }

    }

    /**
     * Takes the raw name from toName and passes it through NameFormatter.format. For any type
     * outside the classic group, the formatter receives the empty string.
     */
    public static String toDisplayName(MagicFilterType type) {
        return NameFormatter.format(toName(type));
    }

    // The last argument is the category id passed to getFiltersByCategory
    public static List<FilterEntity> buildFilterEntities() {
        // A new list is built on every call, so callers may reorder or trim it without affecting
        // later calls. The tiles appear in the order they are added here, not in id order.
        ArrayList<FilterEntity> result = new ArrayList<FilterEntity>();
        // The "none" tile carries -1. getFiltersByCategory has no case for -1, so it falls to the
        // default and returns the beauty list, the same list as id 1.
        result.add(new FilterEntity(R.string.filter_none, "N", R.drawable.vm_vector_filter_none,
                -869390813, -1));
        // Id 90 is the only id outside 0 to 9, and it selects the 53-entry popular list.
        result.add(new FilterEntity(R.string.filter_set_popular, "P", R.drawable.retro, -872378113, 90));
        // The short letter code is not unique: "P" appears on this tile and the previous one, and
        // "N" and "D" also appear twice each, so it cannot identify a tile.
        result.add(new FilterEntity(R.string.filter_set_people, "P", R.drawable.filter_thumb_people, -868893241,
                1));
        result.add(new FilterEntity(R.string.filter_set_colorful, "C", R.drawable.filter_thumb_colorful, -855664309, 2));
        // Id 9 maps to the Instagram-style list in getFiltersByCategory.
        result.add(new FilterEntity(R.string.filter_set_natural, "N", R.drawable.filter_thumb_natural, -866535904, 9));
        // Id 8 maps to lookupBFilters (Lookup14 to Lookup29), and id 7 on the next tile maps to
        // lookupAFilters (Lookup to Lookup13).
        result.add(new FilterEntity(R.string.filter_set_food, "F", R.drawable.filter_thumb_food, -868893241,
                8));
        result.add(
                new FilterEntity(R.string.filter_set_movie, "M", R.drawable.filter_thumb_movie, -855929241, 7));
        result.add(new FilterEntity(R.string.filter_set_art, "A", R.drawable.filter_thumb_art, -861687975, 6));
        // Id 4 selects getSceneFilters and id 6 on the tile above selects getEffectFilters.
        result.add(new FilterEntity(R.string.filter_set_sky, "S", R.drawable.filter_thumb_sky, -860447423, 4));
        // Id 0 selects the warm list.
        result.add(new FilterEntity(R.string.filter_set_daily, "D", R.drawable.filter_thumb_daily, -866662513, 0));
        result.add(new FilterEntity(R.string.filter_set_bw, "B", R.drawable.filter_thumb_bw, -867546550, 5));
        // Id 3 selects the classic list, so this tile's filters are the ten types that toName can
        // label.
        result.add(new FilterEntity(R.string.filter_set_download, "D", R.drawable.filter_thumb_download, -858419257, 3));
        return result;
    }

    /**
     * The shared instance lives in the nested holder class. The JVM creates it the first time the
     * holder is used, which is on the first call here, and creates it only once.
     */
    public static FilterCatalog getInstance() {
        return FilterCatalog.InstanceHolder.getInstance();
    }

    /**
     * On the first call, adds 19 effect types in display order. Later calls return the same list
     * object without adding anything.
     */
    protected List<MagicFilterType> getEffectFilters() {
        // An empty list means "not yet filled". If a caller clears the returned list, the next
        // call fills it again.
        if (effectFilters.isEmpty()) {
            effectFilters.add(MagicFilterType.Thermal);//热量
            effectFilters.add(MagicFilterType.Ink);//油墨
            effectFilters.add(MagicFilterType.Relief);//浮雕
            effectFilters.add(MagicFilterType.Crayon);//彩蜡
            effectFilters.add(MagicFilterType.Frosted);//磨砂
            effectFilters.add(MagicFilterType.Pixelize);//像素
            effectFilters.add(MagicFilterType.TileMosaic);//瓷砖马赛克
            effectFilters.add(MagicFilterType.NoiseWarp);
            effectFilters.add(MagicFilterType.Triangles);//三角形
            effectFilters.add(MagicFilterType.Logefied);//数字化
            effectFilters.add(MagicFilterType.Wave);
            effectFilters.add(MagicFilterType.EdgeDetection);//边缘检测
            effectFilters.add(MagicFilterType.Distance);//距离
            effectFilters.add(MagicFilterType.BlueOrange);//蓝色和橘色调
            effectFilters.add(MagicFilterType.Invert);//反色
            effectFilters.add(MagicFilterType.Interference);//干涉
            effectFilters.add(MagicFilterType.Sketch);//素描
            effectFilters.add(MagicFilterType.Toon);//卡通
            effectFilters.add(MagicFilterType.Cracke);
        }
        return effectFilters;
    }

    /**
     * Adds nine monochrome and tone types once, then returns the cached list, which
     * getFiltersByCategory serves for id 5.
     */
    protected List<MagicFilterType> getBwFilters() {
        if (bwFilters.isEmpty()) {
            bwFilters.add(MagicFilterType.BW1);// 黑白
            bwFilters.add(MagicFilterType.BW2);// 黑白
            bwFilters.add(MagicFilterType.BW3);// 黑白
            bwFilters.add(MagicFilterType.BW4);// 黑白
            bwFilters.add(MagicFilterType.BW5);// 黑白
            bwFilters.add(MagicFilterType.Steel);//钢铁
            bwFilters.add(MagicFilterType.Inkwell);//墨水瓶
            bwFilters.add(MagicFilterType.Yellowing);    //褪色
            bwFilters.add(MagicFilterType.SelectiveColor);
        }
        return bwFilters;
    }

    /**
     * Adds MultiplyBlend1 to MultiplyBlend18 in numeric order, 18 entries in all. The list grows
     * past its initial capacity of 17.
     */
    protected List<MagicFilterType> getMultiplyFilters() {
        if (multiplyFilters.isEmpty()) {
            multiplyFilters.add(MagicFilterType.MultiplyBlend1);
            multiplyFilters.add(MagicFilterType.MultiplyBlend2);
            multiplyFilters.add(MagicFilterType.MultiplyBlend3);
            multiplyFilters.add(MagicFilterType.MultiplyBlend4);
            multiplyFilters.add(MagicFilterType.MultiplyBlend5);
            multiplyFilters.add(MagicFilterType.MultiplyBlend6);
            multiplyFilters.add(MagicFilterType.MultiplyBlend7);
            multiplyFilters.add(MagicFilterType.MultiplyBlend8);
            multiplyFilters.add(MagicFilterType.MultiplyBlend9);
            multiplyFilters.add(MagicFilterType.MultiplyBlend10);
            multiplyFilters.add(MagicFilterType.MultiplyBlend11);
            multiplyFilters.add(MagicFilterType.MultiplyBlend12);
            multiplyFilters.add(MagicFilterType.MultiplyBlend13);
            multiplyFilters.add(MagicFilterType.MultiplyBlend14);
            multiplyFilters.add(MagicFilterType.MultiplyBlend15);
            multiplyFilters.add(MagicFilterType.MultiplyBlend16);
            multiplyFilters.add(MagicFilterType.MultiplyBlend17);
            multiplyFilters.add(MagicFilterType.MultiplyBlend18);

        }
        return multiplyFilters;
    }

    /**
     * Adds 19 warm-toned types on the first call; getFiltersByCategory serves this list for id 0.
     */
    protected List<MagicFilterType> getWarmFilters() {
        if (warmFilters.isEmpty()) {
            warmFilters.add(MagicFilterType.HighWarm);// 暖色
            warmFilters.add(MagicFilterType.Normalwarm);// 暖色
            warmFilters.add(MagicFilterType.Nostalgia);//怀旧
            warmFilters.add(MagicFilterType.Yellow);//黄色
            warmFilters.add(MagicFilterType.N1977);
            warmFilters.add(MagicFilterType.EveningGlow);//傍晚的光辉
            warmFilters.add(MagicFilterType.SkinWhiten); //美白
            warmFilters.add(MagicFilterType.Sunrise);//日出
            warmFilters.add(MagicFilterType.Sunset);// 日落
            warmFilters.add(MagicFilterType.Romance); //浪漫
            warmFilters.add(MagicFilterType.Nashville);//纳什维尔
            warmFilters.add(MagicFilterType.Lomo);//乐魔
            warmFilters.add(MagicFilterType.Pink);//粉红色
            warmFilters.add(MagicFilterType.Hudson);//哈德逊
            warmFilters.add(MagicFilterType.Vintage);//复古
            warmFilters.add(MagicFilterType.Retro);//复古
            warmFilters.add(MagicFilterType.Lolita);//萝莉
            warmFilters.add(MagicFilterType.Rococo);//洛可可
            warmFilters.add(MagicFilterType.Rosy);    //玫瑰色
        }
        return warmFilters;
    }

    /**
     * The order here sets the display order in the tile for id 3. It differs from the index order
     * in toName: Adore is index 0 and Washout is index 1, but Washout is fourth here.
     */
    protected List<MagicFilterType> getClassicFilters() {
        if (classicFilters.isEmpty()) {
            classicFilters.add(MagicFilterType.Adore);    //追梦
            classicFilters.add(MagicFilterType.Fairytale);    //童话
            classicFilters.add(MagicFilterType.LunVintage);    //复古
            classicFilters.add(MagicFilterType.Washout);    //冲
            classicFilters.add(MagicFilterType.WashoutColor); //冲
            classicFilters.add(MagicFilterType.Bleach);    //漂白
            classicFilters.add(MagicFilterType.BlueCrush);
            classicFilters.add(MagicFilterType.Instant);
            classicFilters.add(MagicFilterType.Process);
            classicFilters.add(MagicFilterType.Punch); //打孔
        }
        return classicFilters;
    }

    // 90 selects the popular set; unknown ids fall back to the beauty set
    public List<MagicFilterType> getFiltersByCategory(int category) {
        // Each id from 0 to 9 picks exactly one list, and 90 picks the popular list. The cases are
        // not in numeric order, but a switch matches by value, so their order does not matter.
        switch (category) {
            // Example: the "daily" tile carries 0, which reaches this case and returns the 19 warm
            // filters.
            case 0:
                return getWarmFilters();
            case 1:
                return getBeautyFilters();
            case 2:
                return getMultiplyFilters();
            case 3:
                return getClassicFilters();
            case 4:
                return getSceneFilters();
            case 9:
                return getInstagramFilters();
            case 8:
                return getLookupBFilters();
            case 7:
                return getLookupAFilters();
            case 6:
                return getEffectFilters();
            case 5:
                return getBwFilters();

            case 90:
                return getPopularFilters();
            // Any id without a case, such as -1 from the "none" tile or an unused value like 10,
            // returns the beauty list.
            default:
                return getBeautyFilters();
        }
    }

    /**
     * Fills on first request with Lookup14 to Lookup29, 16 entries. This is the other half of the
     * numbered range from getLookupAFilters.
     */
    protected List<MagicFilterType> getLookupBFilters() {
        if (lookupBFilters.isEmpty()) {
            lookupBFilters.add(MagicFilterType.Lookup14);
            lookupBFilters.add(MagicFilterType.Lookup15);
            lookupBFilters.add(MagicFilterType.Lookup16);
            lookupBFilters.add(MagicFilterType.Lookup17);
            lookupBFilters.add(MagicFilterType.Lookup18);
            lookupBFilters.add(MagicFilterType.Lookup19);
            lookupBFilters.add(MagicFilterType.Lookup20);
            lookupBFilters.add(MagicFilterType.Lookup21);
            lookupBFilters.add(MagicFilterType.Lookup22);
            lookupBFilters.add(MagicFilterType.Lookup23);
            lookupBFilters.add(MagicFilterType.Lookup24);
            lookupBFilters.add(MagicFilterType.Lookup25);
            lookupBFilters.add(MagicFilterType.Lookup26);
            lookupBFilters.add(MagicFilterType.Lookup27);
            lookupBFilters.add(MagicFilterType.Lookup28);
            lookupBFilters.add(MagicFilterType.Lookup29);
        }
        return lookupBFilters;
    }

    /**
     * Fills on first request with Lookup and Lookup1 to Lookup13, 14 entries. It is served for id
     * 7.
     */
    protected List<MagicFilterType> getLookupAFilters() {
        if (lookupAFilters.isEmpty()) {
            lookupAFilters.add(MagicFilterType.Lookup);
            lookupAFilters.add(MagicFilterType.Lookup1);
            lookupAFilters.add(MagicFilterType.Lookup2);
            lookupAFilters.add(MagicFilterType.Lookup3);
            lookupAFilters.add(MagicFilterType.Lookup4);
            lookupAFilters.add(MagicFilterType.Lookup5);
            lookupAFilters.add(MagicFilterType.Lookup6);
            lookupAFilters.add(MagicFilterType.Lookup7);
            lookupAFilters.add(MagicFilterType.Lookup8);
            lookupAFilters.add(MagicFilterType.Lookup9);
            lookupAFilters.add(MagicFilterType.Lookup10);
            lookupAFilters.add(MagicFilterType.Lookup11);
            lookupAFilters.add(MagicFilterType.Lookup12);
            lookupAFilters.add(MagicFilterType.Lookup13);
        }
        return lookupAFilters;
    }

    /**
     * Adds 18 types once and returns the cached list; getFiltersByCategory reaches it with id 9.
     */
    protected List<MagicFilterType> getInstagramFilters() {
        if (instagramFilters.isEmpty()) {
            instagramFilters.add(MagicFilterType.Sakura);
            instagramFilters.add(MagicFilterType.Pixar);
            instagramFilters.add(MagicFilterType.Healthy);
            instagramFilters.add(MagicFilterType.Amaro);
            instagramFilters.add(MagicFilterType.Calm);
            instagramFilters.add(MagicFilterType.Brannan);
            instagramFilters.add(MagicFilterType.Rise);
            instagramFilters.add(MagicFilterType.Walden);
            instagramFilters.add(MagicFilterType.Hefe);
            instagramFilters.add(MagicFilterType.EarlyBird);
            instagramFilters.add(MagicFilterType.Kevin);
            instagramFilters.add(MagicFilterType.Toaster);
            instagramFilters.add(MagicFilterType.Tender);
            instagramFilters.add(MagicFilterType.Emerald);
            instagramFilters.add(MagicFilterType.Evergreen);
            instagramFilters.add(MagicFilterType.Amaro1);
            instagramFilters.add(MagicFilterType.Amaro2);
            instagramFilters.add(MagicFilterType.Walden1);
        }
        return instagramFilters;
    }

    /**
     * This list is served both for id 1 and for every id without a case. It holds Beauty1 to
     * Beauty12, more than its initial capacity of 8.
     */
    protected List<MagicFilterType> getBeautyFilters() {
        if (beautyFilters.isEmpty()) {
            beautyFilters.add(MagicFilterType.Beauty1);
            beautyFilters.add(MagicFilterType.Beauty2);
            beautyFilters.add(MagicFilterType.Beauty3);
            beautyFilters.add(MagicFilterType.Beauty4);
            beautyFilters.add(MagicFilterType.Beauty5);
            beautyFilters.add(MagicFilterType.Beauty6);
            beautyFilters.add(MagicFilterType.Beauty7);
            beautyFilters.add(MagicFilterType.Beauty8);
            beautyFilters.add(MagicFilterType.Beauty9);
            beautyFilters.add(MagicFilterType.Beauty10);
            beautyFilters.add(MagicFilterType.Beauty11);
            beautyFilters.add(MagicFilterType.Beauty12);
        }
        return beautyFilters;
    }

    /**
     * Builds the id 90 list of 53 entries. The entries mirror types from the other categories
     * under Popular names.
     */
    protected List<MagicFilterType> getPopularFilters() {
        if (popularFilters.isEmpty()) {
            popularFilters.add(MagicFilterType.PopularBEAUTY);
            popularFilters.add(MagicFilterType.PopularHighWarm);
            popularFilters.add(MagicFilterType.PopularNostalgia);
            popularFilters.add(MagicFilterType.PopularPINK);
            popularFilters.add(MagicFilterType.PopularEveningGlow);
            popularFilters.add(MagicFilterType.PopularSKETCH);
            popularFilters.add(MagicFilterType.PopularSkinWhiten);
            popularFilters.add(MagicFilterType.PopularSUNRISE);
            popularFilters.add(MagicFilterType.PopularSUNSET);
            popularFilters.add(MagicFilterType.PopularBW1);
            popularFilters.add(MagicFilterType.PopularROMANCE);
            popularFilters.add(MagicFilterType.PopularNASHVILLE);
            popularFilters.add(MagicFilterType.PopularYellowing);
            popularFilters.add(MagicFilterType.PopularPixar);
            popularFilters.add(MagicFilterType.PopularAmaro);
            popularFilters.add(MagicFilterType.PopularWalden);
            popularFilters.add(MagicFilterType.PopularBRANNAN);
            popularFilters.add(MagicFilterType.PopularBlackCat);
            popularFilters.add(MagicFilterType.PopularEarlyBird);
            popularFilters.add(MagicFilterType.PopularHUDSON);
            popularFilters.add(MagicFilterType.PopularCOOL);
            popularFilters.add(MagicFilterType.PopularANTIQUE);
            popularFilters.add(MagicFilterType.PopularLATTE);
            popularFilters.add(MagicFilterType.PopularEvergreen);
            popularFilters.add(MagicFilterType.PopularN1977);
            popularFilters.add(MagicFilterType.PopularSelectiveColor);
            popularFilters.add(MagicFilterType.PopularToon);
            popularFilters.add(MagicFilterType.PopularBlueOrange);
            popularFilters.add(MagicFilterType.PopularDistance);
            popularFilters.add(MagicFilterType.PopularEdgeDetection);
            popularFilters.add(MagicFilterType.PopularFog);
            popularFilters.add(MagicFilterType.PopularPORTRAIT);
            popularFilters.add(MagicFilterType.PopularFrosted);
            popularFilters.add(MagicFilterType.PopularInk);
            popularFilters.add(MagicFilterType.PopularInterference);
            popularFilters.add(MagicFilterType.PopularINVERTCOLOR);
            popularFilters.add(MagicFilterType.PopularLogefied);
            popularFilters.add(MagicFilterType.PopularNoiseWarp);
            popularFilters.add(MagicFilterType.PopularRelief);
            popularFilters.add(MagicFilterType.PopularThermal);
            popularFilters.add(MagicFilterType.PopularTileMosaic);
            popularFilters.add(MagicFilterType.PopularTriangles);
            popularFilters.add(MagicFilterType.PopularWave);
            // The last ten entries are the Popular copies of the classic filters, in the same
            // order as getClassicFilters. They are the only popular entries for which toName
            // returns a non-empty name.
            popularFilters.add(MagicFilterType.PopularAdore);    //追梦
            popularFilters.add(MagicFilterType.PopularFairytale);    //童话
            popularFilters.add(MagicFilterType.PopularLunVintage);    //复古
            popularFilters.add(MagicFilterType.PopularWashout);    //冲
            popularFilters.add(MagicFilterType.PopularWashoutColor); //冲
            popularFilters.add(MagicFilterType.PopularBleach);    //漂白
            popularFilters.add(MagicFilterType.PopularBlueCrush);
            popularFilters.add(MagicFilterType.PopularInstant);
            popularFilters.add(MagicFilterType.PopularProcess);
            popularFilters.add(MagicFilterType.PopularPunch);
        }
        return popularFilters;
    }

    /**
     * Adds 17 scene and lighting types on the first call; getFiltersByCategory serves this list
     * for id 4.
     */
    protected List<MagicFilterType> getSceneFilters() {
        if (sceneFilters.isEmpty()) {
            sceneFilters.add(MagicFilterType.HeightLight);
            sceneFilters.add(MagicFilterType.WhiteCat);//明亮
            sceneFilters.add(MagicFilterType.BlackCat);// 暗黑
            sceneFilters.add(MagicFilterType.DayLight);
            sceneFilters.add(MagicFilterType.Fog);
            sceneFilters.add(MagicFilterType.Sutro);
            sceneFilters.add(MagicFilterType.Sweets);//甜品
            sceneFilters.add(MagicFilterType.Freud);//弗洛伊德
            sceneFilters.add(MagicFilterType.Contract); //反差
            sceneFilters.add(MagicFilterType.Antique);// 古董
            sceneFilters.add(MagicFilterType.Antique1);//古董
            sceneFilters.add(MagicFilterType.Cool);//凉
            sceneFilters.add(MagicFilterType.Brooklyn);  //布鲁克林
            sceneFilters.add(MagicFilterType.Latte);
            sceneFilters.add(MagicFilterType.Latte1);
            sceneFilters.add(MagicFilterType.NashvilleGreen);
            sceneFilters.add(MagicFilterType.NashvillePink);
        }
        return sceneFilters;
    }

    /**
     * The nested class holds the shared instance so that the JVM creates it only when the holder
     * is first touched, not when FilterCatalog itself loads.
     */
    private static class InstanceHolder {
        /**
         * No constructor is declared, so FilterCatalog keeps Java's default public one. Code that
         * calls new FilterCatalog() gets separate lists, not this cached instance.
         */
        private static FilterCatalog instance = new FilterCatalog();

        static FilterCatalog getInstance() {
            return instance;
        }
    }
}
