/*
 * Carries one group-buy session (key, title, start, end, note and its commodities) across Android
 * components as a Parcelable. writeToParcel writes the five strings and then the list, and CREATOR
 * reads them back in the same order. The two sequences must stay aligned, or fields land in the
 * wrong slots.
 */
package com.autonavi.server.data.life;

import android.os.Parcel;
import android.os.Parcelable;

import com.autonavi.minimap.life.groupbuy.model.GroupBuyCommodityEntity;

import java.util.ArrayList;

public class GroupBuySessionInfoEntity implements Parcelable
{
    public String sessionKey;
    public String sessionTitle;
    public String sessionStart;
    public String sessionEnd;
    public String sessionNote;
    public ArrayList<GroupBuyCommodityEntity> commodities = new ArrayList<GroupBuyCommodityEntity>();
    
    public GroupBuySessionInfoEntity() {
        
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( sessionKey );
        dest.writeString( sessionTitle );
        dest.writeString( sessionStart );
        dest.writeString( sessionEnd );
        dest.writeString( sessionNote );
        // writeList writes each element by its own type, so GroupBuyCommodityEntity must be a type
        // that Parcel can write.
        dest.writeList( commodities );
    }
    
    public static final Parcelable.Creator<GroupBuySessionInfoEntity> CREATOR  = new Creator<GroupBuySessionInfoEntity>() {
        
        @Override
        public GroupBuySessionInfoEntity createFromParcel( Parcel source )
        {
            GroupBuySessionInfoEntity result = new GroupBuySessionInfoEntity();
            result.sessionKey = source.readString();
            result.sessionTitle = source.readString();
            result.sessionStart = source.readString();
            result.sessionEnd = source.readString();
            result.sessionNote = source.readString();
            // The class loader lets the Parcel rebuild GroupBuyCommodityEntity items;
            // readArrayList returns a new list that replaces the empty one from the constructor.
            result.commodities = source.readArrayList( GroupBuyCommodityEntity.class.getClassLoader() );
            return result;
        }

        @Override
        public GroupBuySessionInfoEntity[] newArray( int size )
        {
            return new GroupBuySessionInfoEntity[size];
        }
    };
    
}
