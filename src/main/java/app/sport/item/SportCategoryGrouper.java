/*
 * Splits a list of sport UI items into display categories by each item's numeric sport UI type.
 * groupByCategory first builds an "All Sports" entry holding the input list itself. It then adds
 * one category per code array below, each filled by filterByTypes, and returns all nine in a fixed
 * order. The arrays are public and mutable, so changing one before a call changes which items that
 * category receives. Items whose type appears in no array show up only under All Sports.
 */
package app.sport.item;

import app.firmware2.SportUiListResponse.SportUiItem;
import java.util.ArrayList;
import java.util.List;

public class SportCategoryGrouper {
    /**
     * Position within each array sets output order: items whose code is listed earlier appear
     * first in that category.
     */
    public int[] commonTypes = {0, 1, 2, 3, 4, 23, 33, 67, 79, 24, 12};
    public int[] danceGymTypes = {26, 48, 49, 51, 63, 64, 81, 112};
    public int[] fightTypes = {50, 65, 66, 71, 72, 73, 78, 80, 83, 97};
    public int[] equipmentBarTypes = {9, 13, 40, 57, 58, 87, 88, 90, 91, 106, 110, 113, 114, 102};
    public int[] ballTypes = {5, 7, 8, 11, 17, 18, 19, 20, 31, 34, 37, 52, 53, 54, 55, 68, 70, 75, 86, 93, 94, 28};
    public int[] waterGlideTypes = {6, 35, 39, 56, 59, 61, 89, 99, 100, 101, 103, 104, 105};
    public int[] waistCoreTypes = {22, 29, 30, 36, 45, 46, 47, 60, 82, 95, 107, 108, 109};
    public  int[] casualFlexibleTypes = {10, 16, 27, 32, 38, 41, 42, 43, 44, 62, 69, 74, 76, 77, 84, 85, 92, 96, 98, 111, 115};


    // 通用过滤方法（支持多个类型参数）
    public final void filterByTypes(List<SportUiItem> dataList, SportCategory sportCategory, int[] types) {
        List<SportUiItem> filteredList = new ArrayList<>();
        // The outer loop runs over codes and the inner loop over items, so the result is ordered
        // by the code array first and keeps input order within one code. For example, items typed
        // 23, 0 and 5 filtered by commonTypes give the 0 item, then the 23 item. The fresh list
        // replaces whatever the category held before.
        for (int type : types) {
            for (SportUiItem sportUiItem : dataList) {
                if (sportUiItem.getSportUiType() == type) {
                    filteredList.add(sportUiItem);
                }
            }
        }
        sportCategory.setDataList(filteredList);
    }

    // 主分组方法
    public List<SportCategory> groupByCategory(List<SportUiItem> allItems) {
        List<SportCategory> resultGroup = new ArrayList<>();
        // A null input yields an empty list. An empty input still yields all nine categories, each
        // with an empty list.
        if (allItems != null) {
            SportCategory allSports = new SportCategory();
            allSports.setTypeTag("All Sports");
            // This is the input list object itself, so later changes to allItems show up here too.
            allSports.setDataList(allItems);
            resultGroup.add(allSports);

            SportCategory common = new SportCategory();
            common.setTypeTag("Common");
            filterByTypes(allItems, common, commonTypes);
            resultGroup.add(common);

            SportCategory danceGym = new SportCategory();
            danceGym.setTypeTag("Dance/ Gymnastics");
            filterByTypes(allItems, danceGym, danceGymTypes);
            resultGroup.add(danceGym);

            SportCategory fight = new SportCategory();
            fight.setTypeTag("Fight");
            filterByTypes(allItems, fight, fightTypes);
            resultGroup.add(fight);

            SportCategory equipmentBar = new SportCategory();
            equipmentBar.setTypeTag("Equipment/ Bar");
            filterByTypes(allItems, equipmentBar, equipmentBarTypes);
            resultGroup.add(equipmentBar);

            SportCategory ball = new SportCategory();
            ball.setTypeTag("Balls");
            filterByTypes(allItems, ball, ballTypes);
            resultGroup.add(ball);

            SportCategory waterGlide = new SportCategory();
            waterGlide.setTypeTag("Water/Glide");
            filterByTypes(allItems, waterGlide, waterGlideTypes);
            resultGroup.add(waterGlide);

            SportCategory waistCore = new SportCategory();
            waistCore.setTypeTag("Waist/Core");
            filterByTypes(allItems, waistCore, waistCoreTypes);
            resultGroup.add(waistCore);

            SportCategory casualFlexible = new SportCategory();
            casualFlexible.setTypeTag("Casual/ Flexible");
            filterByTypes(allItems, casualFlexible, casualFlexibleTypes);
            resultGroup.add(casualFlexible);

        }

        return resultGroup;
    }



}
