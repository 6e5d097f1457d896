// The page's rangy setup: one highlighter over the body's text, with a class for highlights and one
// for notes (styled in reset.css). ebook.js works through `highlighter`.
var highlighter;
rangy.config.alertOnFail = false;
rangy.config.alertOnWarn = false;
$(function () {
    rangy.init();
    highlighter = rangy.createHighlighter(document, "textContent");
    highlighter.addClassApplier(rangy.createClassApplier("highlight"));
    highlighter.addClassApplier(rangy.createClassApplier("note"));
});
