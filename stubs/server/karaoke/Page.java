package karaoke;

import java.util.List;

/**
 * One page of a list: size items from the 1-based page index; an index past the end gives no items.
 */
public class Page<T> {
	public final List<T> items;
	public final int totalPages;
	public final int current;
	public final int total;

	public Page(List<T> all, int size, int index) {
		size = Math.max(size, 1);
		index = Math.max(index, 1);
		total = all.size();
		totalPages = (total + size - 1) / size;
		current = index;
		int from = Math.min((index - 1) * size, total);
		items = all.subList(from, Math.min(from + size, total));
	}
}
