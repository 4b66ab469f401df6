/*
 * Models one menu-category addon group, filled from JSON by Gson, with its items as an inner class
 * so each item reads its owning addon's select-one flag, price-level-one flag and item list. An
 * item holds a base price plus five level prices; getPrice picks a level by position 0 to 4,
 * otherwise the base price, and a zero level falls back to the base price in price-level-one
 * addons. Parceling writes the addon's fields and then its items as a typed list. Copy
 * constructors and getCopyOfMenuAddonItems build fresh items instead of sharing them.
 */
package com.jalnetro.jalnetro.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalnetro.jalnetro.other.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuAddonBean implements Comparable<MenuAddonBean>, Serializable, Parcelable {

    /**
     * Static entry point Android uses to rebuild addons from a Parcel; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<MenuAddonBean> CREATOR = new Parcelable.Creator<MenuAddonBean>() {
        @Override
        public MenuAddonBean createFromParcel(Parcel source) {
            return new MenuAddonBean(source);
        }

        @Override
        public MenuAddonBean[] newArray(int size) {
            return new MenuAddonBean[size];
        }
    };

    @Expose
    @SerializedName("restaurantMenuCategoryAddonId")
    private Integer restaurantMenuCategoryAddonId;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("orderBy")
    private Integer orderBy;

    @Expose
    @SerializedName("restaurantMenuCategoryId")
    private Integer restaurantMenuCategoryId;

    /**
     * Items read this through isSelectOne, and it decides whether getDeltaPrice charges nothing
     * for the first item.
     */
    @Expose
    @SerializedName("isSelectOne")
    private Boolean isSelectOne;

    /**
     * When true, this addon sorts ahead of addons without it, and its items treat a zero level
     * price as unset and use their base price.
     */
    @Expose
    @SerializedName("isPriceLevelOne")
    private Boolean isPriceLevelOne;

    /**
     * Starts empty, so the copy constructor can append to it straight away; the order here decides
     * which item getDeltaPrice treats as first.
     */
    @Expose
    @SerializedName("restaurantMenuAddonItems")
    private ArrayList<MenuAddonItem> restaurantMenuAddonItems = new ArrayList<>();

    /**
     * Local display state: it has no Expose annotation, is not written to the Parcel and is
     * carried over only by the copy constructor.
     */
    private boolean isAlreadyShowed;

    public MenuAddonBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so changing one side without the other
     * shifts every later field. The select-one flag comes back as a byte, with nonzero meaning
     * true.
     */
    protected MenuAddonBean(Parcel in) {
        this.restaurantMenuCategoryAddonId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.orderBy = (Integer) in.readValue(Integer.class.getClassLoader());
        this.restaurantMenuCategoryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isSelectOne = in.readByte() != 0;
        this.isPriceLevelOne = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.restaurantMenuAddonItems = new ArrayList<>();
        // The items' creator belongs to an item of this addon, so each read item is bound to it.
        in.readTypedList(this.restaurantMenuAddonItems, new MenuAddonItem().CREATOR);
    }

    /**
     * Deep copy: each item is rebuilt with the item copy constructor, and because that call runs
     * inside this new addon, the copies belong to it and read its flags, not those of the source
     * addon.
     */
    public MenuAddonBean(MenuAddonBean addon) {
        restaurantMenuCategoryAddonId = addon.restaurantMenuCategoryAddonId;
        title = addon.title;
        orderBy = addon.orderBy;
        restaurantMenuCategoryId = addon.restaurantMenuCategoryId;
        isSelectOne = addon.isSelectOne;
        isPriceLevelOne = addon.isPriceLevelOne;
        isAlreadyShowed = addon.isAlreadyShowed;

        for (MenuAddonItem item: addon.restaurantMenuAddonItems) {
            restaurantMenuAddonItems.add(new MenuAddonItem(item));
        }

    }

    public boolean isAlreadyShowed() {
        return isAlreadyShowed;
    }

    public void setAlreadyShowed(boolean alreadyShowed) {
        isAlreadyShowed = alreadyShowed;
    }

    public Integer getRestaurantMenuCategoryAddonId() {
        return restaurantMenuCategoryAddonId;
    }

    public void setRestaurantMenuCategoryAddonId(Integer restaurantMenuCategoryAddonId) {
        this.restaurantMenuCategoryAddonId = restaurantMenuCategoryAddonId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(Integer orderBy) {
        this.orderBy = orderBy;
    }

    public Integer getRestaurantMenuCategoryId() {
        return restaurantMenuCategoryId;
    }

    public void setRestaurantMenuCategoryId(Integer restaurantMenuCategoryId) {
        this.restaurantMenuCategoryId = restaurantMenuCategoryId;
    }

    public boolean getIsSelectOne() {
        return isSelectOne;
    }

    /**
     * Returns the live list, so adding, removing or reordering through it changes this addon and
     * what getDeltaPrice treats as the first item.
     */
    public ArrayList<MenuAddonItem> getMenuAddonItems() {
        return restaurantMenuAddonItems;
    }
    
    /**
     * The new item is bound to this addon but is not added to its item list; its level prices stay
     * 0 and its orderBy stays null.
     */
    public MenuAddonItem newItemInstance(int orderMenuItemAddonId, String title, float price) {
        return new MenuAddonItem(orderMenuItemAddonId, title, price);
    }

	public MenuAddonItem newItemInstance(int orderMenuItemAddonId) {
		return new MenuAddonItem(orderMenuItemAddonId, "", 0f);
	}

    /**
     * Copies are bound to this addon but are not the stored objects, so editing them leaves the
     * stored items alone, and a copy of the first item gets its own price from getDeltaPrice.
     */
    public Collection<? extends MenuAddonItem> getCopyOfMenuAddonItems() {
        ArrayList<MenuAddonItem> itemsCopy = new ArrayList<>();

        for (MenuAddonItem item: restaurantMenuAddonItems) {
            itemsCopy.add(new MenuAddonItem(item));
        }

        return itemsCopy;
    }

    public boolean isRestaurantMenuAddonItemsEmpty() {
        return restaurantMenuAddonItems.isEmpty();
    }

    /**
     * A price-level-one addon sorts before an addon that is not. Otherwise addons sort by orderBy
     * in ascending order.
     */
    @Override
    public int compareTo(@NonNull MenuAddonBean menuAddonBean) {
        // Example: an addon with isPriceLevelOne true and orderBy 5 against one with false and
        // orderBy 1 gives -1, so the first sorts ahead; two addons that are both false, with
        // orderBy 3 and 7, give 3 - 7 = -4.
        if (menuAddonBean != null) {
            if (menuAddonBean.isPriceLevelOne && !isPriceLevelOne) {
                return 1;
            } else if (isPriceLevelOne && !menuAddonBean.isPriceLevelOne) {
                return -1;
            } else {
                return orderBy - menuAddonBean.orderBy;
            }
        } else {
            return -1;
        }
    }

    public Boolean isPriceLevelOne() {
        return isPriceLevelOne;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor; isAlreadyShowed is left out, so a
     * parcelled addon comes back with it false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.restaurantMenuCategoryAddonId);
        dest.writeString(this.title);
        dest.writeValue(this.orderBy);
        dest.writeValue(this.restaurantMenuCategoryId);
        dest.writeByte(this.isSelectOne ? (byte) 1 : (byte) 0);
        dest.writeValue(this.isPriceLevelOne);
        dest.writeTypedList(this.restaurantMenuAddonItems);
    }

    /**
     * Non-static, so every item holds a reference to the addon that created it; the flags and the
     * first-item check below all go through that addon.
     */
    public class MenuAddonItem implements Comparable < MenuAddonItem>, Serializable, Parcelable{

        @Expose
        @SerializedName("restaurantMenuAddonItemId")
        private Integer restaurantMenuAddonItemId;

        @Expose
        @SerializedName("title")
        private String title;

        /**
         * Base price, used for positions outside 0 to 4, as the fallback for zero levels, and by
         * getDeltaPrice and toJSONObject.
         */
        @Expose
        @SerializedName("price")
        private float price;

        /**
         * The five level prices map to positions 0 to 4 in setPrice and getPriceByPosition.
         */
        @Expose
        @SerializedName("priceLevel1")
        private float priceLevel1;

        @Expose
        @SerializedName("priceLevel2")
        private float priceLevel2;

        @Expose
        @SerializedName("priceLevel3")
        private float priceLevel3;

        @Expose
        @SerializedName("priceLevel4")
        private float priceLevel4;

        @Expose
        @SerializedName("priceLevel5")
        private float priceLevel5;

        @Expose
        @SerializedName("orderBy")
        private Integer orderBy;

        @Expose
        @SerializedName("restaurantMenuCategoryAddonId")
        private Integer restaurantMenuCategoryAddonId;

        /**
         * Being transient, Java serialization skips it and Gson skips it by default; it is not
         * parcelled either, and only the copy constructor carries it over.
         */
        private transient boolean isChoosed = false;

        /**
         * Defaults to -1. It is stored, copied and parcelled, but the price getters take their
         * position as an argument instead of reading this field.
         */
        private int mPricePosition = -1;

        /**
         * This flag and isAlreadyShowed below are not parcelled, so an item rebuilt from a Parcel
         * has both set to false.
         */
        private boolean needToBeHide = false;

        private boolean isAlreadyShowed = false;

        /**
         * An instance field rather than a static one because this is an inner class; items it
         * creates are bound to the addon that owns the item holding it.
         */
        public final Parcelable.Creator<MenuAddonItem> CREATOR = new Parcelable.Creator<MenuAddonItem>() {
            @Override
            public MenuAddonItem createFromParcel(Parcel source) {
                return new MenuAddonItem(source);
            }

            @Override
            public MenuAddonItem[] newArray(int size) {
                return new MenuAddonItem[size];
            }
        };

        public MenuAddonItem() {
        }

        public MenuAddonItem(int orderMenuItemAddonId, String title, float price){
            this.restaurantMenuAddonItemId = orderMenuItemAddonId;
            this.title = title;
            this.price = price;
        }

        /**
         * Reads in the order writeToParcel below writes; the boolean state flags are not in the
         * stream and keep their defaults.
         */
        protected MenuAddonItem(Parcel in) {
            this.restaurantMenuAddonItemId = (Integer) in.readValue(Integer.class.getClassLoader());
            this.title = in.readString();
            this.price = in.readFloat();
            this.priceLevel1 = in.readFloat();
            this.priceLevel2 = in.readFloat();
            this.priceLevel3 = in.readFloat();
            this.priceLevel4 = in.readFloat();
            this.priceLevel5 = in.readFloat();
            this.orderBy = (Integer) in.readValue(Integer.class.getClassLoader());
            this.restaurantMenuCategoryAddonId = (Integer) in.readValue(Integer.class.getClassLoader());
            this.mPricePosition = in.readInt();
        }

        /**
         * Copies every field, local state included; the enclosing addon comes from where this
         * constructor is called, not from the source item.
         */
        public MenuAddonItem(MenuAddonItem item) {

            restaurantMenuAddonItemId = item.restaurantMenuAddonItemId;
            title = item.title;
            price = item.price;
            priceLevel1 = item.priceLevel1;
            priceLevel2 = item.priceLevel2;
            priceLevel3 = item.priceLevel3;
            priceLevel4 = item.priceLevel4;
            priceLevel5 = item.priceLevel5;
            mPricePosition = item.mPricePosition;
            orderBy = item.orderBy;
            isChoosed = item.isChoosed;
            needToBeHide = item.needToBeHide;
            isAlreadyShowed = item.isAlreadyShowed;
            restaurantMenuCategoryAddonId = item.restaurantMenuCategoryAddonId;
        }

        /**
         * False whenever Util.isScreenGrab() returns true; otherwise it follows the owning addon's
         * select-one flag.
         */
        public boolean isSelectOne(){
            return !Util.isScreenGrab() && MenuAddonBean.this.getIsSelectOne();
        }

        /**
         * In a select-one addon the item at index 0 of the owner's list adds nothing and every
         * other item adds its base price: with A at 2 and B at 3, A gives 0 and B gives 3. The
         * first item is matched by identity, not equals; an empty list or an addon that is not
         * select-one gives 0.
         */
        public float getDeltaPrice(){
            MenuAddonItem firstItem;
            if(isSelectOne()){
                if ((restaurantMenuAddonItems != null) && (!restaurantMenuAddonItems.isEmpty()))
                    firstItem = restaurantMenuAddonItems.get(0);
                else
                    firstItem = null;
                return (firstItem == this) || (firstItem == null) ? 0 : price;
            } else {
                return 0;
            }
        }   

        public float getPrice(int position) {
            return getPriceByPosition(position);
        }
        
        public void setPrice(float price) {
            setPrice(price, -1);
        }
        
        /**
         * Positions 0 to 4 write the matching level; every other value, negative or large,
         * including the -1 used by setPrice(float), overwrites the base price.
         */
        public void setPrice(float price, int position) {
        	if (position == 0) {
        		priceLevel1 = price;
        	} else if (position == 1) {
                priceLevel2 = price;
            } else if (position == 2) {
        		priceLevel3 = price;
        	} else if (position == 3) {
        		priceLevel4 = price;
        	} else if (position == 4) {
        		priceLevel5 = price;
        	} else {
                this.price = price;
            }
        }

        public void setPricePosition(int positionIndex) {
        	mPricePosition = positionIndex;
        }

        public int getPricePosition() {
        	return mPricePosition;
        }
        
        /**
         * Positions 0 to 4 go through getPriceByPriceLevel and anything else returns the base
         * price. Example: with price 4 and priceLevel2 0, getPrice(1) returns 4 in a
         * price-level-one addon and 0 otherwise.
         */
        private float getPriceByPosition(int position) {
            
        	if (position == 0) {
                return getPriceByPriceLevel(priceLevel1);
            } else if (position == 1) {
                return getPriceByPriceLevel(priceLevel2);
    		} else if (position == 2) {
        		return getPriceByPriceLevel(priceLevel3);
        	} else if (position == 3) {
        		return getPriceByPriceLevel(priceLevel4);
        	} else if (position == 4) {
        		return getPriceByPriceLevel(priceLevel5);
        	} else {
    			return price;
    		}
        }

        /**
         * Only an exact 0 counts as unset, and only when the owning addon is price-level-one; a
         * nonzero level is always returned as it is.
         */
        private float getPriceByPriceLevel(float priceLevel) {
            if ((isPriceLevelOne() && (priceLevel == 0))) {
                return price;
            } else {
                return priceLevel;
            }
        }

        /**
         * Equality rests on the id alone: two items with the same id but different prices or
         * owning addons are equal, and two items with null ids are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MenuAddonItem that = (MenuAddonItem) o;

            return restaurantMenuAddonItemId != null ? restaurantMenuAddonItemId.equals(that.restaurantMenuAddonItemId) : that.restaurantMenuAddonItemId == null;

        }

        @Override
        public String toString() {
            return "MenuAddonItem{" +
                    "restaurantMenuAddonItemId=" + restaurantMenuAddonItemId +
                    ", title='" + title + '\'' +
                    ", price=" + price +
                    ", priceLevel1=" + priceLevel1 +
                    ", priceLevel2=" + priceLevel2 +
                    ", priceLevel3=" + priceLevel3 +
                    ", priceLevel4=" + priceLevel4 +
                    ", priceLevel5=" + priceLevel5 +
                    ", mPricePosition=" + mPricePosition +
                    ", orderBy=" + orderBy +
                    ", restaurantMenuCategoryAddonId=" + restaurantMenuCategoryAddonId +
                    ", isChoosed=" + isChoosed +
                    '}';
        }

        @Override
        public int hashCode() {
            return restaurantMenuAddonItemId != null ? restaurantMenuAddonItemId.hashCode() : 0;
        }

        public Integer getRestaurantMenuAddonItemId() {
            return restaurantMenuAddonItemId;
        }

        public void setRestaurantMenuAddonItemId(Integer restaurantMenuAddonItemId) {
            this.restaurantMenuAddonItemId = restaurantMenuAddonItemId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Integer getOrderBy() {
            return orderBy;
        }

        public void setOrderBy(Integer orderBy) {
            this.orderBy = orderBy;
        }

        public Integer getRestaurantMenuCategoryAddonId() {
            return restaurantMenuCategoryAddonId;
        }

        public void setRestaurantMenuCategoryAddonId(Integer restaurantMenuCategoryAddonId) {
            this.restaurantMenuCategoryAddonId = restaurantMenuCategoryAddonId;
        }

        public boolean isChoosed() {
            return isChoosed;
        }

        public void setChoosed(boolean choosed) {
            this.isChoosed = choosed;
        }

        public boolean getNeedToBeHide() {
            return needToBeHide;
        }

        public void setNeedToBeHide(boolean needToBeHide) {
            this.needToBeHide = needToBeHide;
        }

        public boolean isAlreadyShowed() {
            return isAlreadyShowed;
        }

        public void setAlreadyShowed(boolean alreadyShowed) {
            this.isAlreadyShowed = alreadyShowed;
        }

        public MenuAddonItem copy() {
            return new MenuAddonItem(this);
        }

        /**
         * Only the id and the base price, formatted by Util.priceToString, go into the JSON; level
         * prices and the chosen position are left out.
         */
        public JSONObject toJSONObject() throws JSONException {
            JSONObject json = new JSONObject();

            json.put("id", restaurantMenuAddonItemId);
            json.put("price", Util.priceToString(price));

            return json;
        }

        /**
         * Sorts ascending by orderBy; for example, 2 against 5 gives -3.
         */
        @Override
        public int compareTo(@NonNull MenuAddonItem menuAddonItem) {
            return orderBy - menuAddonItem.orderBy;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must stay in step with the Parcel constructor; isChoosed, needToBeHide and
         * isAlreadyShowed are not written.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.restaurantMenuAddonItemId);
            dest.writeString(this.title);
            dest.writeFloat(this.price);
            dest.writeFloat(this.priceLevel1);
            dest.writeFloat(this.priceLevel2);
            dest.writeFloat(this.priceLevel3);
            dest.writeFloat(this.priceLevel4);
            dest.writeFloat(this.priceLevel5);
            dest.writeValue(this.orderBy);
            dest.writeValue(this.restaurantMenuCategoryAddonId);
            dest.writeInt(this.mPricePosition);
        }

    }


}
