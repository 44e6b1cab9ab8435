/*
 * Maps a track to the "track" table through ActiveAndroid and reads it from JSON through Jackson,
 * ignoring unknown keys and binding the JSON "id" key to code. Fields with @Column are stored in
 * the table. Fields with only Gson's @Expose (licensorId, the purchase windows, pricing, sample
 * and signed URLs, dateSigned and others) are carried in serialization but are not stored as
 * columns. getSampleUrl and getCoverUrl turn relative paths into full ones by prefixing
 * ServerAddresses.BASE_URL. Equality and hashing rest on code alone, and the track reports itself
 * to TrackItem callers as type 0.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.elrelor.android.controller.ServerAddresses;
import com.elrelor.android.controller.enumeration.ProviderType;
import com.elrelor.android.controller.enumeration.Type;
import com.elrelor.android.controller.model.FormatPricing;
import com.elrelor.android.view.adapter.helper.TrackItem;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.Map;

/**
 * The code column is unique with REPLACE on conflict. Saving a track whose code already has a row
 * replaces that row instead of failing, so code works as the natural key that equals and hashCode
 * also use.
 */
@Table(name = "track")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Track extends BaseModel implements TrackItem {

    //region Properties
    @Column(name = "code", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @JsonProperty("id")
    @Expose
    private Long code;

    @Column
    @Expose
    private String title;

    @Column
    @Expose
    private String version;

    @Column
    @Expose
    private Type type;

    @Expose
    private String licensorId;

    /**
     * Foreign key to the release row with ON DELETE CASCADE: deleting the referenced Release row
     * also deletes this track row.
     */
    @Column(name = "release", onDelete = Column.ForeignKeyAction.CASCADE)
    @Expose
    private Release release;

    @Column
    @Expose
    private ProviderType providerType;

    @Column
    @Expose
    private boolean explicitContent;

    @Column
    @Expose
    private String providerArtistId;

    @Column
    @Expose
    private Integer providerReleaseId;

    //in seconds
    @Column
    @Expose
    private Integer durationInSeconds;

    @Column
    @Expose
    private Integer trackNumber;

    @Column
    @Expose
    private Integer discNumber;

    @Column
    @Expose
    private Integer providerTrackId;

    @Column
    @Expose
    private String artistAppearsAs;

    /**
     * Foreign key to the artist row with ON DELETE CASCADE, so deleting that Artist row removes
     * its tracks.
     */
    @Column(name = "artist", onDelete = Column.ForeignKeyAction.CASCADE)
    @Expose
    private Artist artist;

    @Column
    @Expose
    private Integer purchases;

    @Column
    @Expose
    private Date dateAdded;

    /**
     * The three purchase windows are not columns; only the overall purchases count is stored.
     */
    @Expose
    private Integer purchasesThisWeek;

    @Expose
    private Integer purchasesToday;

    @Expose
    private Integer purchasesThisMonth;

    @Expose
    private boolean trackOwned;

    @Expose
    private boolean purchasable;

    /**
     * The pricing map is keyed by string and is not a column, so a track loaded from the table has
     * no pricing until it is set again.
     */
    @Expose
    private Map<String, FormatPricing> pricingMap;

    @Expose
    private boolean dailyDownload;

    @Expose
    private String isrc;

    /**
     * Stored exactly as received, which may be a relative path; only the getter resolves it.
     */
    @Column
    @Expose
    private String coverUrl;

    /**
     * Not stored as a column; kept raw here and resolved in getSampleUrl.
     */
    @Expose
    private String sampleUrl;

    @Expose
    private String signedUrl;

    @Expose
    private Date dateSigned;

    /**
     * Neither a column nor exposed, so this flag exists only on the in-memory instance and starts
     * false.
     */
    private boolean isDiscNumberLabel;

    public Track() {
    }

    public String getSampleUrl() {
        if (sampleUrl != null && !sampleUrl.startsWith("http://") && !sampleUrl.startsWith("https://")) {
            return ServerAddresses.BASE_URL.getValue().concat(sampleUrl);
        }
        return sampleUrl;
    }

    public void setSampleUrl(String sampleUrl) {
        this.sampleUrl = sampleUrl;
    }
    //endregion

    //region Getter and Setters
    public String getCoverUrl() {
        // Same rule as getSampleUrl. A relative cover URL is appended to BASE_URL.
        if (coverUrl == null) {
            return null;
        }
        if (!coverUrl.startsWith("http://") && !coverUrl.startsWith("https://")) {
            return ServerAddresses.BASE_URL.getValue().concat(coverUrl);
        }
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Release getRelease() {
        return release;
    }

    public void setRelease(Release release) {
        this.release = release;
    }

    public String getProviderArtistId() {
        return providerArtistId;
    }

    public void setProviderArtistId(String providerArtistId) {
        this.providerArtistId = providerArtistId;
    }

    public ProviderType getProviderType() {
        return providerType;
    }

    public void setProviderType(ProviderType providerType) {
        this.providerType = providerType;
    }

    public boolean isExplicitContent() {
        return explicitContent;
    }

    public void setExplicitContent(boolean explicitContent) {
        this.explicitContent = explicitContent;
    }

    public Integer getProviderReleaseId() {
        return providerReleaseId;
    }

    public void setProviderReleaseId(Integer providerReleaseId) {
        this.providerReleaseId = providerReleaseId;
    }

    public Integer getDurationInSeconds() {
        // A missing duration is reported as 0, so callers always get a number even though the
        // setter accepts null.
        return durationInSeconds != null ? durationInSeconds : 0;
    }

    public void setDurationInSeconds(Integer durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    public Integer getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(Integer trackNumber) {
        this.trackNumber = trackNumber;
    }

    public Integer getProviderTrackId() {
        return providerTrackId;
    }

    public void setProviderTrackId(Integer providerTrackId) {
        this.providerTrackId = providerTrackId;
    }

    public String getArtistAppearsAs() {
        return artistAppearsAs;
    }

    public void setArtistAppearsAs(String artistAppearsAs) {
        this.artistAppearsAs = artistAppearsAs;
    }

    public Integer getDiscNumber() {
        return discNumber;
    }

    public void setDiscNumber(Integer discNumber) {
        this.discNumber = discNumber;
    }

    public String getLicensorId() {
        return licensorId;
    }

    public void setLicensorId(String licensorId) {
        this.licensorId = licensorId;
    }

    public String getIsrc() {
        return isrc;
    }

    public void setIsrc(String isrc) {
        this.isrc = isrc;
    }

    public Artist getArtist() {
        return artist;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public Integer getPurchases() {
        return purchases;
    }

    public void setPurchases(Integer purchases) {
        this.purchases = purchases;
    }

    public Date getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public Integer getPurchasesThisWeek() {
        return purchasesThisWeek;
    }

    public void setPurchasesThisWeek(Integer purchasesThisWeek) {
        this.purchasesThisWeek = purchasesThisWeek;
    }

    public Integer getPurchasesToday() {
        return purchasesToday;
    }

    public void setPurchasesToday(Integer purchasesToday) {
        this.purchasesToday = purchasesToday;
    }

    public Integer getPurchasesThisMonth() {
        return purchasesThisMonth;
    }

    public void setPurchasesThisMonth(Integer purchasesThisMonth) {
        this.purchasesThisMonth = purchasesThisMonth;
    }

    public boolean isTrackOwned() {
        return trackOwned;
    }

    public void setTrackOwned(boolean trackOwned) {
        this.trackOwned = trackOwned;
    }

    public boolean isPurchasable() {
        return purchasable;
    }

    public void setPurchasable(boolean purchasable) {
        this.purchasable = purchasable;
    }

    public Map<String, FormatPricing> getPricingMap() {
        return pricingMap;
    }

    public void setPricingMap(Map<String, FormatPricing> pricingMap) {
        this.pricingMap = pricingMap;
    }

    public boolean isDailyDownload() {
        return dailyDownload;
    }

    public void setDailyDownload(boolean dailyDownload) {
        this.dailyDownload = dailyDownload;
    }

    public boolean isDiscNumberLabel() {
        return isDiscNumberLabel;
    }

    public void setDiscNumberLabel(boolean discNumberLabel) {
        isDiscNumberLabel = discNumberLabel;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public void setSignedUrl(String signedUrl) {
        this.signedUrl = signedUrl;
    }

    public Date getDateSigned() {
        return dateSigned;
    }

    public void setDateSigned(Date dateSigned) {
        this.dateSigned = dateSigned;
    }
    //endregion

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means an instance of a subclass never equals a plain Track, even
        // with the same code.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Track track = (Track) o;
        // Two tracks with the same code are equal whatever their other fields hold, in line with
        // the unique code column.
        return code.equals(track.code);
    }

    @Override
    public int hashCode() {
        // Uses the code's hash alone, matching equals, so code must be non-null.
        int result = code.hashCode();
        return result;
    }

    @Override
    public int getTrackItemType() {
        // Track always reports item type 0 to TrackItem callers.
        return 0;
    }
}
