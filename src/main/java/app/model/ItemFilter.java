package app.model;

import java.util.List;

/** What LocalDataStore.queryItems selects; the defaults select every enabled item. */
public class ItemFilter {
	public int categoryId;
	public List<Integer> contextIds;
	public boolean matchAllContexts;
	public boolean includeDisabled;
	public boolean withBagCount;
	public int gender;
	public int excludeBagId;
	public boolean excludeTasks;
	public int maxMinDays;
	public int parentId;
	public boolean contextFlag;
	public String search;
}
