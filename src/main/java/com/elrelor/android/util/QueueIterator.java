/*
 * Walks back and forth through the caller's list by keeping a current index into it. The
 * constructor keeps the list reference as given, so later changes to that list show through. In
 * offline mode, as reported by the eMusic object, next and previous scan to the nearest playable
 * entry and check each UserTrack's stored download status through the library DAO. Otherwise they
 * step exactly one place. hasNext and hasPrevious only compare the index with the list bounds and
 * ignore the offline filter.
 */
package com.elrelor.android.util;

import com.elrelor.android.eMusic;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.enumeration.DownloadStatus;
import com.elrelor.android.persistence.model.BaseModel;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;

import java.util.List;

/**
 * Iterator for {@link BaseModel} objects.
 */
public class QueueIterator<T extends BaseModel> {

	/**
	 * Starts at 0. setCurrentIndex clamps values into the list bounds, while getLastInQueue, next
	 * and previous assign it directly.
	 */
	private int currentIndex;
	private List<T> queue;
	
	/**
	 * Constructor
	 * 
	 * @param queue list of {@link BaseModel} objects.
	 */
	public QueueIterator(List<T> queue,eMusic eMusic , LibraryDAO libraryDAO) {
		this.queue = queue;
		this.eMusic = eMusic;
		this.libraryDAO = libraryDAO;
	}
	
	public T getCurrent() {
		if (queue.isEmpty()) {
			return null;
		} else {
			return queue.get(currentIndex);
		}
	}
	
	/**
	 * @return a reference to the first item in the queue as it is stored in the given queue.
	 * @see List#get(int index)
	 */
	public T getFirstInQueue() {
		if (queue.isEmpty()) {
			return null;
		} else {
			return queue.get(0);
		}
	}
	
	/**
	 * @return a reference to the last item in the queue as it is stored in the given queue.
	 * @see List#get(int index)
	 */
	public T getLastInQueue() {
		if (queue.isEmpty()) {
			return null;
		} else {
			// Unlike getFirstInQueue, this also moves the current position to the end, so
			// hasNext() becomes false afterwards.
			currentIndex = queue.size() -1 ;
			return queue.get(queue.size() -1 );
		}
	}
	
	public T next() {
		
		if(eMusic.isOfflineMode()) {
			UserTrack track; 
			for(int i = currentIndex + 1 ; i < queue.size(); i++) {
				Object obj = queue.get(i);
				// The class check is exact, so a subclass of UserTrack or Track matches neither
				// branch and is skipped.
				if(obj.getClass() == UserTrack.class) {
					track = (UserTrack)obj;
					// The stored copy, looked up by code, is used only for its download status;
					// the object from the queue is what gets returned.
					UserTrack us = libraryDAO.get(UserTrack.class, "code", track.getCode());
					if(us != null && us.getDownloadStatus() == DownloadStatus.DOWNLOADED) {
						currentIndex = i ;
						return (T)track;						
					}
				}else if(obj.getClass() == Track.class) {
					currentIndex = i ;
					return (T)obj;
				}
			}
			
			// When no playable entry follows, currentIndex keeps its old value.
			return null;
		}else {
			// The index moves before the read, so callers check hasNext() first; at the last item,
			// get would be asked for an index one past the end.
			return queue.get(++currentIndex);
		}
	}
	
	public T previous() {
		
		if(eMusic.isOfflineMode()) {
			UserTrack track;
			for(int i = currentIndex - 1 ; i >= 0  ; i--) {
				Object obj = queue.get(i);
				if(obj.getClass() == UserTrack.class) {
					track = (UserTrack)obj;
					UserTrack us = libraryDAO.get(UserTrack.class, "code", track.getCode());
					if(us != null && us.getDownloadStatus() == DownloadStatus.DOWNLOADED) {
						currentIndex = i ;
						return (T)track;						
					}
				}else if(obj.getClass() == Track.class) {
					currentIndex = i ;
					return (T)obj;
				}
			}
			return null;
		}else {
			// Mirrors next(): the index drops before the read, so hasPrevious() must hold first.
			return queue.get(--currentIndex);
		}
	}
	
	public boolean hasNext() {
		return currentIndex + 1 < queue.size();
	}
	
	public boolean hasPrevious() {
		return currentIndex - 1 >= 0 && !queue.isEmpty();
	}
	
	public boolean isEmpty() {
		return queue.isEmpty();
	}
	
	public void setCurrentIndex(int index) {
		if (index >= queue.size()) {
			index = queue.size() - 1;
		}
		if (index < 0) {
			index = 0;
		}
		this.currentIndex = index;
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	eMusic eMusic;
	LibraryDAO libraryDAO;
}
