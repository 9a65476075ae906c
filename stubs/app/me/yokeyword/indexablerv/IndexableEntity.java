// Stand-in for the indexable list library's entity type (not served): marks the items an IndexableAdapter lists.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
}
