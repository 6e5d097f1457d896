package app.extensions

import fb.h_2

fun <T : Any> h_2<T>.subscribeOnMainThread(): h_2<T> {
    return C(dc.a_2.c()).s(hb.a_2.a())
}
