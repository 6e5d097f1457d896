// The ebook page's side of the app: the functions MmvWebClient calls, and the calls back to the
// bridge the app adds as `Android` (WebViewJsBridge). Highlights and notes are rangy highlights
// (rangy.config.js) whose id is the app's unique id; the app reads them as HighlightPayload JSON.

function payload(h) {
    return { uniqueId: String(h.id), start: h.characterRange.start, end: h.characterRange.end,
        isNote: h.classApplier.className == "note" };
}

function goToAnchorById(id) {
    var el = document.getElementById(id);
    if (el) $(window).scrollTo(el);
}

function emphasizeElementById(id) {
    goToAnchorById(id);
    var el = $(document.getElementById(id)).addClass("emphasized");
    setTimeout(function () { el.removeClass("emphasized"); }, 2000);
}

function changeFontSize(size) {
    document.body.style.fontSize = size + "em";
}

// Highlights the selection as a highlight or a note; same-class highlights it touches merge into
// the new one and are reported removed.
function highlightSelection(uniqueId, isNote) {
    var before = highlighter.highlights.slice();
    var selectedText = rangy.getSelection().toString();
    var added = highlighter.highlightSelection(isNote ? "note" : "highlight", { exclusive: false });
    added.forEach(function (h) { h.id = uniqueId; });
    var removed = before.filter(function (h) { return highlighter.highlights.indexOf(h) < 0; });
    return { selectedText: selectedText, added: added.map(payload), removed: removed.map(payload) };
}

function unhighlightSelection() {
    return { removed: highlighter.unhighlightSelection().map(payload) };
}

function getSelectedHighlights() {
    return { selectedText: rangy.getSelection().toString(),
        selectedHighlights: highlighter.getHighlightsInSelection().map(payload) };
}

function restoreHighlights(payloads) {
    payloads.forEach(function (p) {
        var range = rangy.createRange();
        range.moveToBookmark({ start: p.start, end: p.end, containerNode: document.body });
        highlighter.highlightRanges(p.isNote ? "note" : "highlight", [range], { exclusive: false })
            .forEach(function (h) { h.id = p.uniqueId; });
    });
    return payloads.length;
}

function removeHighlights(payloads) {
    var ids = payloads.map(function (p) { return p.uniqueId; });
    highlighter.removeHighlights(highlighter.highlights.filter(function (h) { return ids.indexOf(h.id) >= 0; }));
}

$(function () {
    $(document).on("click", ".note", function () {
        var h = highlighter.getHighlightForElement(this);
        if (h) Android.onNoteClicked(String(h.id));
    });
    $(document).on("click", "img", function () {
        Android.onImageClicked($(this).attr("src"));
    });
    // The current caption is the last heading with an id at or above the top of the view.
    var caption = null;
    $(window).on("scroll", function () {
        var top = $(window).scrollTop(), current = null;
        Android.topOffsetChanged(Math.round(top));
        $(":header[id]").each(function () {
            if ($(this).offset().top > top + 1) return false;
            current = this.id;
        });
        if (current && current != caption) Android.currentCaptionChanged(caption = current);
    });
    Android.documentReady();
});

$(window).on("load", function () {
    Android.webViewLoaded();
});
