// 页面侧桥接：调用经 window.JObject.callAndroidFunction 发给客户端，客户端经 CallbackFromAndroid 回调
(function (window) {
    var listeners = {};

    function send(action, data) {
        var msg = JSON.stringify({action: action, data: data || {}});
        if (window.JObject && window.JObject.callAndroidFunction) {
            window.JObject.callAndroidFunction(msg);
        }
    }

    window.QuickSDK = {
        init: function () { send('webDidLoad'); },
        login: function () { send('login'); },
        logout: function () { send('logout'); },
        updateRole: function (data) { send('updateRole', data); },
        pay: function (data) { send('pay', data); },
        exit: function () { send('exit'); },
        extend: function (key, callbackFun) { send('extend', {key: key, callbackFun: callbackFun}); },
        on: function (action, fn) { (listeners[action] = listeners[action] || []).push(fn); }
    };

    window.CallbackFromAndroid = function (b64) {
        var bin = window.atob(b64), text;
        try {
            text = decodeURIComponent(Array.prototype.map.call(bin, function (c) {
                return '%' + ('0' + c.charCodeAt(0).toString(16)).slice(-2);
            }).join(''));
        } catch (e) {
            text = bin;
        }
        var msg = JSON.parse(text);
        var fns = listeners[msg.action] || [];
        for (var i = 0; i < fns.length; i++) {
            fns[i](msg.data, msg.action);
        }
    };
})(window);
