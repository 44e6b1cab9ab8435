/*
 * Catalog response carrying one current daily download, a list of upcoming ones and a dateNow
 * value sent alongside them.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.DailyDownload;

import java.util.Date;
import java.util.List;

/**
 * Extending CatalogResponse adds providerError on top of the common status and text.
 */
public class GetDailyDownloadResponse extends CatalogResponse {

    private DailyDownload dailyDownload;
    /**
     * Separate from dailyDownload; this class does not check whether the current entry also
     * appears in this list.
     */
    private List<DailyDownload> upcomingDailyDownloadList;
    /**
     * Plain java.util.Date, copied by reference in both accessors.
     */
    private Date dateNow;
    
    public DailyDownload getDailyDownload() {
        return dailyDownload;
    }

    public void setDailyDownload(DailyDownload dailyDownload) {
        this.dailyDownload = dailyDownload;
    }

    public List<DailyDownload> getUpcomingDailyDownloadList() {
        return upcomingDailyDownloadList;
    }

    public void setUpcomingDailyDownloadList(List<DailyDownload> upcomingDailyDownloadList) {
        this.upcomingDailyDownloadList = upcomingDailyDownloadList;
    }

    public Date getDateNow() {
        return dateNow;
    }

    public void setDateNow(Date dateNow) {
        this.dateNow = dateNow;
    }
}
