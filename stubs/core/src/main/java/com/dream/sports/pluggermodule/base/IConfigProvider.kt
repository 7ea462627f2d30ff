// Stand-in for the core package com.dream.sports.pluggermodule, which is not here (see README): only the
// members that the plug-ins call, doing the real work.
package com.dream.sports.pluggermodule.base

/** What a plug-in's init receives; each plug-in keeps it only when it is its own config type. */
interface IConfigProvider
