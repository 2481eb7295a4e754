/*
 * Contract for sending an analytics Session, reporting the result through a callback and returning
 * a Future for the send.
 */
package analytics.session;

import app.api.ResultCallback;

import com.giphy.sdk.analytics.models.Session;

import java.util.concurrent.Future;

public interface SessionSender {
    Future send(Session session, ResultCallback callback);
}
