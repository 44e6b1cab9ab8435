/*
 * Holds one music release both as an ActiveAndroid row in the release table and as a JSON-mapped
 * object, with catalogue, provider, pricing, rating and chart fields. Fields marked @Column are
 * stored. The rest, such as the track, genre and pricing data, live only in memory and must be
 * filled by the caller. Getters add small derived behaviour: cover URLs are made absolute, and a
 * null count or duration reads as zero. The track list is sorted in place by disc and then track
 * number, which also changes the order isMultiDisc and getDiscCount see.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.elrelor.android.controller.ServerAddresses;
import com.elrelor.android.controller.enumeration.ProviderType;
import com.elrelor.android.controller.enumeration.Type;
import com.elrelor.android.controller.model.FormatPricing;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.CompareToBuilder;

@Table(name="release")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Release extends BaseModel {
    /**
     * The JSON property id maps here. The column is unique and a conflicting insert replaces the
     * older row, so saving a release with an existing code overwrites that row rather than
     * failing.
     */
    @Column(name = "code", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE) @JsonProperty("id") @Expose private Long code;
    @Column @Expose private String title;
    @Column @Expose private Type type;
    /**
     * Through the cascade foreign key, deleting the referenced artist row deletes this release
     * too; the label column below works the same way.
     */
    @Column(name = "artist", onDelete = Column.ForeignKeyAction.CASCADE) @Expose private Artist artist;
    @Column @Expose private String artistAppearsAs;
    @Column @Expose private String licensorId;
    @Column @Expose private ProviderType providerType;
    @Column @Expose private Integer providerReleaseId;
    @Column @Expose private String providerBarcode;
    @Column @Expose private Integer providerArtistId;
    @Column @Expose private Date releaseDate;
    @Column @Expose private Integer year;
    @Column @Expose private String version;
    @Column(name = "label", onDelete = Column.ForeignKeyAction.CASCADE) @Expose private Label label;
    @Column @Expose private String coverUrl;
    @Column @Expose private String providerImageUrl;
    @Column @Expose private Date dateAdded;
    private List providerTagList;
    private List<Genre> genreList;
    private List<Track> trackList;
    /**
     * Nullable in storage; getTrackCount reports null as 0.
     */
    @Column @Expose private Integer trackCount;
    @Column @Expose private boolean explicitContent;
    @Column @Expose private Integer durationInSeconds;
    /**
     * Not persisted. detailedPricingMap further down is a second map of the same shape, and
     * nothing here links the two.
     */
    private Map<String, FormatPricing> pricingMap;
    private boolean purchasable;
    private boolean releaseOwned;
    /**
     * rating and ratingRounded are independent columns; no code here derives one from the other.
     */
    @Column @Expose private Float rating;
    @Column @Expose private Float ratingRounded;
    @Column @Expose private int numberOfRatings;
    /**
     * rank, change, isNew and the sale flags are not columns, so a release loaded from the table
     * has them at their defaults (0 or false).
     */
    private int rank;
    private int change;
    private boolean isNew;
    private boolean onSale;
    private boolean onEmuQualifiedSale;
    private Map<String, FormatPricing> detailedPricingMap;

    public String getCoverUrl() {
        if (coverUrl == null) {
            return null;
        }
        if (!coverUrl.startsWith("http://") && !coverUrl.startsWith("https://")) {
            return ServerAddresses.BASE_URL.getValue().concat(coverUrl);
        } else {
            return coverUrl;
        }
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public String getProviderBarcode() {
        return providerBarcode;
    }

    public void setProviderBarcode(String providerBarcode) {
        this.providerBarcode = providerBarcode;
    }

    public String getProviderImageUrl() {
        return providerImageUrl;
    }

    public void setProviderImageUrl(String providerImageUrl) {
        this.providerImageUrl = providerImageUrl;
    }

    public Integer getProviderArtistId() {
        return providerArtistId;
    }

    public void setProviderArtistId(Integer providerArtistId) {
        this.providerArtistId = providerArtistId;
    }

    public List getProviderTagList() {
        return providerTagList;
    }

    public void setProviderTagList(List providerTagList) {
        this.providerTagList = providerTagList;
    }

    public ProviderType getProviderType() {
        return providerType;
    }

    public void setProviderType(ProviderType providerType) {
        this.providerType = providerType;
    }

    /**
     * Never returns null, though the setter can store null. For example, setTrackCount(null)
     * followed by getTrackCount() gives 0.
     */
    public Integer getTrackCount() {
        return trackCount == null ? 0 : trackCount;
    }

    public void setTrackCount(Integer trackCount) {
        this.trackCount = trackCount;
    }

    public Date getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public List<Genre> getGenreList() {
        return genreList;
    }

    public void setGenreList(List<Genre> genreList) {
        this.genreList = genreList;
    }

    public boolean isExplicitContent() {
        return explicitContent;
    }

    public void setExplicitContent(boolean explicitContent) {
        this.explicitContent = explicitContent;
    }

    /**
     * Same null-as-zero rule as getTrackCount, in seconds.
     */
    public Integer getDurationInSeconds() {
        return durationInSeconds == null ? 0 : durationInSeconds;
    }

    public void setDurationInSeconds(Integer durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    public String getArtistAppearsAs() {
        return artistAppearsAs;
    }

    public void setArtistAppearsAs(String artistAppearsAs) {
        this.artistAppearsAs = artistAppearsAs;
    }

    public Integer getProviderReleaseId() {
        return providerReleaseId;
    }

    public void setProviderReleaseId(Integer providerReleaseId) {
        this.providerReleaseId = providerReleaseId;
    }

    public Artist getArtist() {
        return artist;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public String getLicensorId() {
        return licensorId;
    }

    public void setLicensorId(String licensorId) {
        this.licensorId = licensorId;
    }

    public boolean isPurchasable() {
        return purchasable;
    }

    public void setPurchasable(boolean purchasable) {
        this.purchasable = purchasable;
    }

    public boolean isReleaseOwned() {
        return releaseOwned;
    }

    public void setReleaseOwned(boolean releaseOwned) {
        this.releaseOwned = releaseOwned;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    /**
     * Sorts the stored list in place on every call, by disc number and then track number.
     * CompareToBuilder puts a null disc before numbered discs, and a stable sort keeps ties in
     * their prior order. The list must be modifiable, since Collections.sort throws on an
     * unmodifiable one.
     */
    public List<Track> getTrackList() {
        if (trackList != null) {
            Collections.sort(trackList, new Comparator<Track>() {
                @Override
                public int compare(Track lhs, Track rhs) {
                    return new CompareToBuilder().append(lhs.getDiscNumber(), rhs.getDiscNumber()).append(lhs.getTrackNumber(), rhs.getTrackNumber()).toComparison();
                }
            });
        }
        return trackList;
    }

    /**
     * Keeps the caller's list itself, so the in-place sort in getTrackList also reorders that same
     * list.
     */
    public void setTrackList(List<Track> trackList) {
        this.trackList = trackList;
    }

    public Map<String, FormatPricing> getPricingMap() {
        return pricingMap;
    }

    public void setPricingMap(Map<String, FormatPricing> pricingMap) {
        this.pricingMap = pricingMap;
    }

    /**
     * Compares each track's disc with the first track's and skips tracks with no disc number.
     * Discs 1,1,2 give true. Discs null,1,2 give false, because a missing first disc ends the
     * check at once. Reads the field without sorting it first.
     */
    public boolean isMultiDisc() {
        if (trackList == null || trackList.isEmpty()) {
            return false;
        }

        Integer firstDisc = trackList.get(0).getDiscNumber();
        if (firstDisc == null) {
            return false;
        }

        for (Track track : trackList) {
            Integer disc = track.getDiscNumber();
            if (disc == null) {
                continue;
            }

            if (firstDisc.intValue() != disc.intValue()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the list in its current order, so discs 1,2,1 give 3. After getTrackList has sorted
     * them to 1,1,2, the result is 2. Discs null,null count as one change and give 1.
     */
    public int getDiscCount() {
        if (trackList == null || trackList.isEmpty()) {
            return 0;
        }

        // Counts each change of disc number between consecutive tracks; a missing disc number counts as -1
        int count = 0;
        // Starts at a value that neither a normal disc number nor the -1 placeholder takes, so the
        // first track always opens the first count. For example, discs 1,1,2,2 give 2.
        int currDisc = Integer.MIN_VALUE + 1;
        for (Track track : trackList) {
            int disc = track.getDiscNumber() == null ? -1 : track.getDiscNumber();
            if (currDisc != disc) {
                count++;
            }
            currDisc = disc;
        }

        return count;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public Float getRatingRounded() {
        return ratingRounded;
    }

    public void setRatingRounded(Float ratingRounded) {
        this.ratingRounded = ratingRounded;
    }

    public int getNumberOfRatings() {
        return numberOfRatings;
    }

    public void setNumberOfRatings(int numberOfRatings) {
        this.numberOfRatings = numberOfRatings;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isOnSale() {
        return onSale;
    }

    public void setOnSale(boolean onSale) {
        this.onSale = onSale;
    }

    public boolean isOnEmuQualifiedSale() {
        return onEmuQualifiedSale;
    }

    public void setOnEmuQualifiedSale(boolean onEmuQualifiedSale) {
        this.onEmuQualifiedSale = onEmuQualifiedSale;
    }

    public Map<String, FormatPricing> getDetailedPricingMap() {
        return detailedPricingMap;
    }

    public void setDetailedPricingMap(Map<String, FormatPricing> detailedPricingMap) {
        this.detailedPricingMap = detailedPricingMap;
    }
}
