package app.module.event;

/** The user info was handed to a web page (WebViewJsManager.injectLoginInfo). */
public class UserInfoInjectedEvent {
}
