/*
 * Keeps the single playback-queue row and its saved position. getQueue caches the Queue in a
 * field, loading the first stored row or creating and saving a new one when the table is empty,
 * and each other method goes through it. removeQueue only drops the cache, so the next getQueue
 * reads the table again.
 */
package com.elrelor.android.persistence;

import com.activeandroid.query.Delete;
import com.elrelor.android.persistence.model.Queue;
import com.elrelor.android.persistence.model.QueueUserTrack;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.util.BugFenderHelper;

import java.util.List;

public class QueueDAO
    extends BaseDAO
{
    private Queue queue;
    BugFenderHelper bugfenderHelper;

    public Queue getQueue() {
        Queue queue = this.queue;
        if (queue != null)
            return queue;

        List queueList = getAll(Queue.class);
        if (queueList != null && !queueList.isEmpty()) {
            queue = (Queue) queueList.get(0);
            this.queue = queue;
        } else {
            queue = new Queue();
            queue.save();
            this.queue = queue;
        }
        return queue;
    }

    public void removeQueue() {
        this.queue = null;
    }
    
    /**
     * Deletes every queue entry, then resets the saved position to the start; getQueue recreates
     * the Queue row if it is missing.
     */
    public void clearQueue() {
        bugfenderHelper.logQueueEvent("DB QUEUE BEING CLEARED");
        new Delete()
            .from(QueueUserTrack.class)
            .execute();

        Queue queue = getQueue();
        queue.setPositionInQueue(0);
        queue.setPositionInMilliseconds(0);
        queue.save();
    }

    /**
     * Adds one QueueUserTrack per track, with its position equal to its list index starting from
     * 0; existing entries are not removed here. An empty list saves nothing and still returns the
     * queue.
     */
    public Queue addUserTracksToQueue(List<UserTrack> userTrackList) {
        bugfenderHelper.logQueueEvent("ADDING "+userTrackList.size()+" ITEMS TO QUEUE");
        Queue queue = getQueue();
        int index = 0;
        while (index < userTrackList.size()) {
            UserTrack userTrack = (UserTrack) userTrackList.get(index);
            QueueUserTrack queueUserTrack = new QueueUserTrack(index, userTrack, queue);
            queueUserTrack.save();
            index++;
        }

        return queue;
    }

    public void setCurrentPositionInQueue(int currentPositionInQueue) {
        Queue queue = getQueue();
        queue.setPositionInQueue(currentPositionInQueue);
        queue.save();
    }

    public int getCurrentPositionInQueue() {
        Queue queue = getQueue();
        return queue.getPositionInQueue();
    }

    public void setCurrentPositionInMilliseconds(long currentPositionInMilliseconds) {
        Queue queue = getQueue();
        // The long is narrowed to an int, so values above 2,147,483,647 ms wrap; for example,
        // 2,147,483,648 becomes -2,147,483,648.
        queue.setPositionInMilliseconds((int) currentPositionInMilliseconds);
        queue.save();
    }

    public int getCurrentPositionInMilliseconds() {
        Queue queue = getQueue();
        return queue.getPositionInMilliseconds();
    }
}
