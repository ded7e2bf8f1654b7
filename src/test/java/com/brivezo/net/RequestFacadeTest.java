/*
 * Drives the request facade and its JSON handler, with the local ApiServer started once for the
 * class and stopped after it. Each test copies its callback arguments into one-element arrays and
 * then waits with settle until a callback has run, because replies arrive asynchronously. The
 * tests cover a parsed success, a server failure, an unreadable body fed straight to
 * JSONResponseHandler, and a task cancelled before its reply.
 */
package com.brivezo.net;

import static com.brivezo.testing.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivezo.model.movie.Movie;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.response.IResponse;
import com.brivezo.net.response.ResponseFactory;
import com.brivezo.net.response.handler.JSONResponseHandler;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.stubserver.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old request facade (net/Request) runs on the main stack: the reply key is parsed into the model. */
@RunWith(RobolectricTestRunner.class)
public class RequestFacadeTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void movieDetailReplyIsParsedUnderItsKey() {
		// Arrays give the anonymous listener a final reference it can write into; the assertions
		// read slot 0 once settle has returned.
		final Movie[] got = new Movie[1];
		final HttpResult[] result = new HttpResult[1];
		Request.MovieQuery.detail(RuntimeEnvironment.application, "101", new SimpleRespondListener<Movie>() {
			@Override
			public void onSuccess(Movie movie, HttpResult r) {
				got[0] = movie;
				result[0] = r;
			}
		});
		assertTrue(settle(() -> got[0] != null));
		assertEquals("101", got[0].getMovieId());
		assertEquals("星河之外", got[0].getMovieName());
		// Status 0 is what this successful reply reports; the failure test below expects any other
		// value.
		assertEquals(0, result[0].getStatus());
	}

	@Test
	public void failedReplyReachesOnFailureWithItsStatus() {
		// MIN_VALUE marks that onFailure has not run, distinct from any status a reply is expected
		// to carry.
		final int[] status = {Integer.MIN_VALUE};
		final Movie[] got = new Movie[1];
		Request.MovieQuery.detail(RuntimeEnvironment.application, "no-such-movie", new SimpleRespondListener<Movie>() {
			@Override
			public void onSuccess(Movie movie) {
				got[0] = movie;
			}

			@Override
			public void onFailure(int s, String error, HttpResult r) {
				status[0] = s;
			}
		});
		// The wait ends on either callback, so a wrong onSuccess fails on assertNull instead of
		// leaving the wait unmet.
		assertTrue(settle(() -> status[0] != Integer.MIN_VALUE || got[0] != null));
		assertNull(got[0]);
		assertTrue(status[0] != 0);
	}

	/** The main stack's JSON handler: a reply it cannot read is an illegal reply, not a success without data. */
	@Test
	public void anUnreadableReplyReachesOnFailureAsIllegal() {
		// The body is cut off after the key, so parsing must fail even though the status on the
		// next line is forced to SUCCESS.
		HttpResponse reply = ResponseFactory.makeHttpResponse("movie", "{\"movie\":{\"movieId\":");
		reply.status = IResponse.SUCCESS;
		final Object[] got = new Object[2];
		new JSONResponseHandler<Movie>("movie", new Callback<Movie>() {
			@Override
			public void onSuccess(Movie data, HttpResponse response) {
				got[0] = "success";
			}

			@Override
			public void onFailure(int status, String description, HttpResponse response) {
				got[0] = status;
				got[1] = description;
			}
		}).sendFinishMessage(reply);
		assertTrue(settle(() -> got[0] != null));
		// The handler reports the illegal-reply status and message instead of calling onSuccess
		// with no data.
		assertEquals(IResponse.STATUS_RESPONSE_ILLEGAL, got[0]);
		assertEquals(IResponse.MESSAGE_NETWORK_RESPONSE_ILLEGAL, got[1]);
	}

	/** A page that leaves cancels its requests (addAsyncTask): a late reply reaches onCancel, never onSuccess. */
	@Test
	public void cancelledRequestDeliversNoReply() {
		final int[] cancelled = {Integer.MIN_VALUE};
		final Movie[] late = new Movie[1];
		com.brivezo.net.async.RequestTask<?, ?> task = Request.MovieQuery.detail(RuntimeEnvironment.application, "101",
				new SimpleRespondListener<Movie>() {
					@Override
					public void onSuccess(Movie movie) {
						late[0] = movie;
					}

					@Override
					public void onCancel(int status) {
						cancelled[0] = status;
					}
				});
		// The test relies on cancel returning true, meaning the request had not completed when it
		// was cancelled.
		assertTrue(task.cancel(true));
		assertTrue(settle(() -> cancelled[0] != Integer.MIN_VALUE));
		// late stays null: a reply arriving after the cancel must not reach onSuccess.
		assertNull(late[0]);
		assertTrue(task.isCancelled());
	}
}
