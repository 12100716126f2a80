/*
 * Builds a fixed, in-memory list of five promotion entries, each pairing a display title with a
 * mipmap background and a command type; nothing is fetched. The list order follows the order of
 * the add calls. Each command type is one that StupidHelper.openCommand handles, so an entry's
 * promotionType is enough to open its screen.
 */
package me.renviria.camera.api;

import java.util.ArrayList;

import me.renviria.camera.R;
import me.renviria.camera.helpers.ConstantsHelper;
import me.renviria.camera.models.PromotionModel;

public class AppInsideApi {
    /**
     * Creates a new list and new models on every call, so a caller can change the result without
     * affecting later calls.
     */
    public static ArrayList<PromotionModel> getStaticPromotion() {
        ArrayList<PromotionModel> promotionModels = new ArrayList<>();

        PromotionModel promotionPhotoGrid = new PromotionModel();
        promotionPhotoGrid.title = "Photo Grid";
        promotionPhotoGrid.resourceBackground = R.mipmap.logo_website;
        promotionPhotoGrid.promotionType = ConstantsHelper.EnumConstants.PhotoEditorCommandType.ACTION_EVENT_PHOTO_GRID;
        promotionModels.add(promotionPhotoGrid);

        PromotionModel promotionPhotoBlender = new PromotionModel();
        promotionPhotoBlender.title = "Photo Blender";
        promotionPhotoBlender.resourceBackground = R.mipmap.ic_underline;
        promotionPhotoBlender.promotionType = ConstantsHelper.EnumConstants.PhotoEditorCommandType.ACTION_EVENT_PHOTO_BLENDER;
        promotionModels.add(promotionPhotoBlender);

        // Beauty and Color Splash both lead through openCommand to PhotoAviaryActivity, which is
        // given a different preset tool for each.
        PromotionModel promotionPhotoBeauty = new PromotionModel();
        promotionPhotoBeauty.title = "Photo Beauty";
        promotionPhotoBeauty.resourceBackground = R.mipmap.ic_tool_ratio;
        promotionPhotoBeauty.promotionType = ConstantsHelper.EnumConstants.PhotoEditorCommandType.ACTION_EVENT_PHOTO_BEAUTY;
        promotionModels.add(promotionPhotoBeauty);

        PromotionModel promotionPhotoSquare = new PromotionModel();
        promotionPhotoSquare.title = "Photo Square";
        promotionPhotoSquare.resourceBackground = R.mipmap.pic_cover_home;
        promotionPhotoSquare.promotionType = ConstantsHelper.EnumConstants.PhotoEditorCommandType.ACTION_EVENT_PHOTO_SQUARE;
        promotionModels.add(promotionPhotoSquare);

        PromotionModel promotionPhotoColorSplash = new PromotionModel();
        promotionPhotoColorSplash.title = "Photo Color Splash";
        promotionPhotoColorSplash.resourceBackground = R.mipmap.icon_rounded;
        promotionPhotoColorSplash.promotionType = ConstantsHelper.EnumConstants.PhotoEditorCommandType.ACTION_EVENT_PHOTO_COLOR_SPLASH;
        promotionModels.add(promotionPhotoColorSplash);

        return promotionModels;
    }
}
