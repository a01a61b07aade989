/*
 * Runs an HttpRequest and turns every outcome into a returned U_2 rather than a thrown exception.
 * The request's mode picks the loader: streamed (0), buffered (1) or plain (2). Status below 400
 * goes to the request's parser, or becomes the string "success" in mode 1. Status 400 and above,
 * and any exception, become a RequestError. Modes 0 and 2 pass the response to
 * ResponseCloser.close after each attempt.
 */
package ui.compat;

import android.os.NetworkOnMainThreadException;
import com.xiaomi.push.service.U_2;
import errors.RequestError;
import request.HttpRequest;
import request.ResultType;
import response.HttpResponse;

public abstract class RequestRunner {
    public static U_2 execute(HttpRequest req) {
        // The request mode selects how the response is loaded
        switch (req.mode) {
            case 0:
                HttpResponse resp = null;
                try {
                    resp = ResponseLoader.loadStreamed(req);
                    // Callers asking for the raw response get it before the status check, so error
                    // statuses are returned here too.
                    if (req.resultType == ResultType.OK_HTTP_RESPONSE) {
                        return new U_2(resp);
                    }
                    int sc = resp.statusCode;
                    // Statuses under 400, redirects such as 302 included, go to the request's own
                    // parser, whose U_2 is returned directly.
                    if (sc < 400) {
                        return req.parse(resp);
                    }

                    // From 400 up, for example 404 or 503, the response becomes a RequestError
                    // that ErrorMapper.annotate fills in from the request and status code.
                    RequestError err = new RequestError(resp);
                    ErrorMapper.annotate(err, req, sc);
                    return new U_2(err);
                } catch (RequestError ex) {
                    // A RequestError from loading or parsing is wrapped in a new one, whose
                    // message is then copied from the wrapper's getMessage.
                    RequestError err = new RequestError(ex);
                    err.errorCode = 0;
                    err.errorMessage = err.getMessage();
                    return new U_2(err);
                } catch (Exception ex) {
                    // Any other exception is wrapped in a new RequestError.
                    RequestError err = new RequestError(ex);
                    if (ex instanceof NetworkOnMainThreadException) {
                        err.errorCode = 0;
                    } else {
                        err.errorCode = 0;
                    }
                    return new U_2(err);
                } finally {
                    // Runs on every exit, including the returns above, and gets a null response
                    // when loading threw before assignment.
                    ResponseCloser.close(resp, req);
                }
            case 1:
                HttpResponse simpleResp = null;
                try {
                    // Mode 1 looks only at the status code, so no body is parsed and success is
                    // reported as a plain string.
                    simpleResp = ResponseLoader.loadBuffered(req);
                    int sc = simpleResp.statusCode;

                    if (sc < 400) {
                        return new U_2("success");
                    } else {
                        RequestError err = new RequestError(simpleResp);
                        ErrorMapper.annotate(err, req, sc);
                        return new U_2(err);
                    }
                } catch (RequestError ex) {
                    RequestError err = new RequestError(ex);
                    err.errorCode = 0;
                    err.errorMessage = err.getMessage();
                    return new U_2(err);
                } catch (Exception ex) {
                    RequestError err = new RequestError(ex);
                    if (ex instanceof NetworkOnMainThreadException) {
                        err.errorCode = 0;
                    } else {
                        err.errorCode = 0;
                    }
                    return new U_2(err);
                }
            case 2: {
                HttpResponse httpResp = null;
                try {
                    // Same flow as mode 0 except for the loader used and the handling of a thrown
                    // RequestError.
                    httpResp = ResponseLoader.load(req);
                    if (req.resultType == ResultType.OK_HTTP_RESPONSE) {
                        return new U_2(httpResp);
                    }
                    int sc = httpResp.statusCode;
                    if (sc < 400) {
                        return req.parse(httpResp);
                    }

                    RequestError err = new RequestError(httpResp);
                    ErrorMapper.annotate(err, req, sc);
                    return new U_2(err);
                } catch (RequestError ex) {
                    // In this mode the original error is returned as is
                    ex.errorCode = 0;
                    ex.errorMessage = ex.getMessage();
                    return new U_2(ex);
                } catch (Exception ex) {
                    RequestError err = new RequestError(ex);
                    if (ex instanceof NetworkOnMainThreadException) {
                        err.errorCode = 0;
                    } else {
                        err.errorCode = 0;
                    }
                    return new U_2(err);
                } finally {
                    ResponseCloser.close(httpResp, req);
                }
            }
        }
        // Reached only for a mode other than 0, 1 or 2, since every path in those cases returns;
        // the result is a bare RequestError with code 0.
        RequestError err = new RequestError();
        err.errorCode = 0;
        return new U_2(err);
    }
}
