/*
 * Response listing deleted user tracks, with a total count and two dates, modifiedSince and
 * untilDate, that frame the list.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.UserTrack;

import java.util.Date;
import java.util.List;

public class GetDeletedUserTrackListResponse extends CommonResponse {

    /**
     * Boxed Integer, so an absent count stays null; this class does not tie it to the size of
     * userTrackList.
     */
    private Integer totalCount;
    /**
     * Both dates are stored exactly as given; no order between untilDate and modifiedSince is
     * enforced here.
     */
    private Date untilDate;
    private Date modifiedSince;
    /**
     * Null until set; the setter stores the caller's list reference directly.
     */
    private List<UserTrack> userTrackList;
    
    public Integer getTotalCount() {
        return totalCount;
    }
    
    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
    
    public Date getUntilDate() {
        return untilDate;
    }
    
    public void setUntilDate(Date untilDate) {
        this.untilDate = untilDate;
    }
    
    public Date getModifiedSince() {
        return modifiedSince;
    }
    
    public void setModifiedSince(Date modifiedSince) {
        this.modifiedSince = modifiedSince;
    }
    
    public List<UserTrack> getUserTrackList() {
        return userTrackList;
    }
    
    public void setUserTrackList(List<UserTrack> userTrackList) {
        this.userTrackList = userTrackList;
    }
}
