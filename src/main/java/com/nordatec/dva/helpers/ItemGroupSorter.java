/*
 * Reorders task progress items so that the tool type used in the most sessions comes first.
 * groupAndSort builds four ItemGroup buckets, counts sessions into them, files items into them,
 * sorts the buckets by count and flattens them back into one list. Each call makes fresh groups,
 * so calls share no state.
 */
package com.nordatec.dva.helpers;

import com.nordatec.dva.model.Session;
import com.nordatec.dva.model.TaskProgress;

import java.util.ArrayList;
import java.util.Collections;

public class ItemGroupSorter {

    /**
     * Groups items by their tool type 1 to 4 and orders the groups by how many sessions have
     * the matching tool type. Items with any other type are dropped from the result.
     */
    public ArrayList<TaskProgress> groupAndSort(ArrayList<Session> sessions, ArrayList<TaskProgress> items){

        ItemGroup seeGrp = new ItemGroup();
        seeGrp.setType(1);
        ItemGroup hearGrp = new ItemGroup();
        hearGrp.setType(2);
        ItemGroup touchGrp = new ItemGroup();
        touchGrp.setType(3);
        ItemGroup relaxGrp = new ItemGroup();
        relaxGrp.setType(4);

        // Sessions whose tool type is outside 1 to 4 add to no group.
        for(Session session : sessions){
            switch (session.getToolType()){
                case 1 :
                    seeGrp.setCount(seeGrp.getCount() + 1);
                    break;
                case 2 :
                    hearGrp.setCount(hearGrp.getCount() + 1);
                    break;
                case 3 :
                    touchGrp.setCount(touchGrp.getCount() + 1);
                    break;
                case 4 :
                    relaxGrp.setCount(relaxGrp.getCount() + 1);
                    break;
            }
        }

        for(TaskProgress item : items){
            switch (item.getToolType()){
                case 1 :
                    seeGrp.addItem(item);
                    break;
                case 2 :
                    hearGrp.addItem(item);
                    break;
                case 3 :
                    touchGrp.addItem(item);
                    break;
                case 4 :
                    relaxGrp.addItem(item);
                    break;
            }
        }

        ArrayList<ItemGroup> groups = new ArrayList<>();
        groups.add(seeGrp); groups.add(hearGrp);
        groups.add(touchGrp); groups.add(relaxGrp);

        // Collections.sort is stable, so groups with equal counts keep the order see, hear, touch,
        // relax; for example session counts of 2, 0, 5, 0 for types 1 to 4 give touch items, then
        // see items, then hear and relax items.
        Collections.sort(groups);

        ArrayList<TaskProgress> progresses = new ArrayList<>();
        // Items keep their input order inside each group.
        for(ItemGroup i : groups){
            progresses.addAll(i.getItems());
        }
        return progresses;
    }

    /**
     * Implements the raw Comparable, so compareTo casts its argument and throws ClassCastException
     * for anything but an ItemGroup.
     */
    public class ItemGroup implements Comparable{

        private ArrayList<TaskProgress> items = new ArrayList<>();
        private int count;
        private int type;

        public int getCount() {
            return count;
        }

        // orders groups by descending count
        public int compareWith(ItemGroup i1){

            // Returns -1 when this group has more sessions, which sorts it earlier; comparing
            // instead of subtracting cannot overflow.
            return (this.count > i1.count ? -1 : (this.count < i1.count ) ? 1 : 0);
        }

        public void setType(int type) {
            this.type = type;
        }

        public void addItem(TaskProgress item){
            items.add(item);
        }

        public ArrayList<TaskProgress> getItems(){
            return items;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public int compareTo(Object another) {
            ItemGroup i1 = (ItemGroup) another;
            return compareWith(i1);
        }
    }
}
